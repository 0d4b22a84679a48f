/*
 * Backs a RecyclerView list of service entries. The caller replaces, appends to or clears the
 * backing list, and each change asks for a full redraw. Each row shows the entry's image, title,
 * content and a yen-prefixed price.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.RestuarantServiceEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SupplyChainServiceDetailAdapter extends RecyclerView.Adapter<SupplyChainServiceDetailAdapter.ViewHolder> {

	/**
	 * Starts empty, so counting and binding work before any data arrives. It is never null,
	 * because updateItems swaps a null argument for a new list.
	 */
	private List<RestuarantServiceEntity> mDatas = new ArrayList<RestuarantServiceEntity>();
	private Context mContext;
	
	public SupplyChainServiceDetailAdapter(Context context) {
		mContext = context;
	}
	
	public void updateItems(List<RestuarantServiceEntity> datas){
		if (datas != null) {
			// Keeps the caller's list itself, not a copy, so later loadItems and clear calls
			// change that same list.
			mDatas = datas;
		} else {
			mDatas = new ArrayList<RestuarantServiceEntity>();
		}
		notifyDataSetChanged();
	}
	
	public void loadItems(List<RestuarantServiceEntity> datas){
		if (datas != null) {
			// A null argument is ignored and no redraw is requested.
			mDatas.addAll(datas);
			notifyDataSetChanged();
		}
	}
	
	public void clear(){
		mDatas.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.supply_chain_service_detail_item_layout, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		RestuarantServiceEntity entity = mDatas.get(position);
		// Loads the image through the shared ImageLoader instance. Utils builds the URL from the
		// entity's path and the display options from the noimage resource.
		ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getImageUrl()), holder.ivImage, Utils.getOptions(R.mipmap.noimage));
		holder.tvTitle.setText(entity.getTitle());
		holder.tvContent.setText(entity.getContent());
		// Prefixes the yen sign to the price's string form, e.g. a price of 25 shows as "¥25".
		holder.tvPrice.setText("¥" + entity.getPrice());
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}
	
	@Override
	public int getItemCount() {
		return mDatas.size();
	}
	
	class ViewHolder extends RecyclerView.ViewHolder{
		
		private ImageView ivImage;
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvPrice;
		
		public ViewHolder(View convertView) {
			super(convertView);
			ivImage = (ImageView) convertView.findViewById(R.id.supply_chain_service_detail_item_layout_iv_image);
			tvTitle = (TextView) convertView.findViewById(R.id.supply_chain_service_detail_item_layout_tv_title);
			tvContent = (TextView) convertView.findViewById(R.id.supply_chain_service_detail_item_layout_tv_content);
			tvPrice = (TextView) convertView.findViewById(R.id.supply_chain_service_detail_item_layout_tv_price);
		}
	}

}
