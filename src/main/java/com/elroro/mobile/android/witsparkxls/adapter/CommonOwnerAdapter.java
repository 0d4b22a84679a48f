/*
 * Extends the search adapter contract with an edit mode and a set of selected item ids held as
 * strings, and leaves select-all, removal by id and the list operations to subclasses.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public abstract class CommonOwnerAdapter<T,VH extends RecyclerView.ViewHolder> extends CommonSearchAdapter<T,VH> {
	/**
	 * 是否在编辑模式下
	 */
	protected boolean isEditModel = false;

	protected OnItemClickListener onItemClickListener;

	/**
	 * 选中的项目
	 */
	protected Set<String> mSelected = new HashSet<String>();
	

	public boolean isEditModel() {
		return isEditModel;
	}
	
	@Override
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * 清除选中项目，设置编辑状态
	 * @param isEditModel
	 */
	public void setEditModel(boolean isEditModel) {
		// Clears the selection before switching mode so ids picked in one session do not carry
		// into the next, then refreshes every row.
		mSelected.clear();
		this.isEditModel = isEditModel;
		notifyDataSetChanged();
	}
	
	/**
	 * 获得选中项目集合
	 */
	public Set<String> getmSelected() {
		// Returns the live set, so changes the caller makes to it alter the adapter's selection.
		return mSelected;
	}
	
	/**
	 * 全选或者取消
	 */
	public abstract void cancelOrSelectedAll();
			
	/**
	 * 通过id删除项目
	 * @param id
	 */
	public abstract void removeItemById(String id);

	/**
	 * 加载更多项目
	 * @param items
	 */
	@Override
	public abstract void loadItems(T items);
	
	/**
	 * 更新项目
	 * @param items
	 */
	@Override
	public abstract void updateItems(T items);	
	
	@Override
	public abstract String getItemsId(int position);
}
