/*
 * Shows search results with the creator name and content rendered from HTML and a formatted
 * creation date, and reports row clicks to OnItemClickListener. updateItems adopts the caller's
 * list rather than copying it, and loadItems appends into whatever list is held at that moment.
 * getItemsId maps a row to its entity id.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.CommonSearchEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewCommonSearchAdapter extends RecyclerView.Adapter<NewCommonSearchAdapter.ViewHolder> {

	/**
	 * This is the adapter's own empty list only until updateItems is given a non-null list. After
	 * that it is the caller's list.
	 */
	private List<CommonSearchEntity> mDatas = new ArrayList<CommonSearchEntity>();
	private Context mContext;
	private OnItemClickListener onItemClickListener;

	public NewCommonSearchAdapter(Context context) {
		mContext = context;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Holds the given list by reference, or clears the currently held list when null. Later
	 * loadItems calls append to the caller's list.
	 */
	public void updateItems(List<CommonSearchEntity> data) {
		if (data != null) {
			mDatas = data;
		} else {
			// If an earlier update handed in a caller's list, that list is what gets emptied here.
			mDatas.clear();
		}
		notifyDataSetChanged();
	}
	
	public void loadItems(List<CommonSearchEntity> data) {
		if (data != null) {
			// Appends to the held list, which may belong to the caller. A null list changes
			// nothing and sends no refresh.
			mDatas.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_search_item_layout, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		CommonSearchEntity entity = mDatas.get(position);
		// Html.fromHtml turns markup in the name and content into styled text instead of showing
		// the tags literally.
		holder.tvFrom.setText(Html.fromHtml(entity.getCreateName()));
		holder.tvContent.setText(Html.fromHtml(entity.getContent()));
		holder.tvDate.setText(Utils.getDateFromTimeInMillis(entity.getCreateTime()));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The position is the one captured at bind time, not re-read when the click
					// happens.
					onItemClickListener.onClickListener(v, position);
				}
			}
		});
	}
	
	public String getItemsId(int position) {
		return mDatas.get(position).getId();
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		
		private TextView tvContent, tvDate, tvFrom;

		public ViewHolder(View itemView) {
			super(itemView);
			tvContent = (TextView) itemView.findViewById(R.id.common_search_item_layout_tv_content);
			tvDate = (TextView) itemView.findViewById(R.id.common_search_item_layout_tv_date);
			tvFrom = (TextView) itemView.findViewById(R.id.common_search_item_layout_tv_from);
		}
	}
}
