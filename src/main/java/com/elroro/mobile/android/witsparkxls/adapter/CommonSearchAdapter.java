package com.elroro.mobile.android.witsparkxls.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * T is the batch type taken by loadItems and updateItems, for example List<SupplyEntity>.
 */
public abstract class CommonSearchAdapter<T,VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{
	/**
	 * 加载更多项目
	 * @param items
	 */
	public abstract void loadItems(T items);
	
	/**
	 * 更新项目
	 * @param items
	 */
	public abstract void updateItems(T items);
	
	/**
	 * 设置点击事件
	 * @param onItemClickListener
	 */
	public abstract void setOnItemClickListener(OnItemClickListener onItemClickListener);
	
	/**
	 * 根据位置获取id
	 * @param position
	 */
	public abstract String getItemsId(int position);
	
	/**
	 * 根据位置获取对象
	 * @param position
	 */
	public abstract Object getItem(int position); 
}
