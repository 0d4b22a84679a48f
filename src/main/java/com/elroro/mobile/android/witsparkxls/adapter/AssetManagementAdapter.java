/*
 * Shows asset records in a RecyclerView, one row per entity with an image, title, number,
 * department and years of service. updateItems replaces the backing list and loadItems appends to
 * it, and both call notifyDataSetChanged so every visible row is bound again. When a listener is
 * set at bind time, a click reports the row's position as it is when clicked.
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
import com.elroro.mobile.android.witsparkxls.entity.AssetManagementEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AssetManagementAdapter extends RecyclerView.Adapter<AssetManagementAdapter.MyViewHolder> {
	/**
	 * Backing list read by getItemCount, getItem and getItemsId, so any position passed in must
	 * lie between 0 and size minus one or ArrayList throws.
	 */
	private List<AssetManagementEntity> mDatas = new ArrayList<>();

	private OnItemClickListener onItemClickListener;
	private Context context;

	public AssetManagementAdapter(Context context) {
		this.context = context;
	}

	public void loadItems(List<AssetManagementEntity> items) {
		// A null list is ignored with no refresh, whereas updateItems treats null as empty.
		if (items != null) {
			mDatas.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	public String getItemsId(int position) {
		return mDatas.get(position).getId();
	}
	
	public AssetManagementEntity getItem(int position) {
		return mDatas.get(position);
	}
	
	public void updateItems(List<AssetManagementEntity> items) {
		// Clears first so that a null argument still empties the list and the refresh below shows
		// no rows.
		mDatas.clear();
		if (items != null) {
			mDatas.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.onItemClickListener = mOnItemClickListener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with attachToRoot false keeps the layout parameters from the row XML and
		// leaves attaching the view to RecyclerView.
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.asset_management_list_item, parent, false));
		return holder;
	}
	
	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		AssetManagementEntity entity = mDatas.get(position);
		ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getImageurl()), holder.img, Utils.getOptions(R.mipmap.noimage));
		holder.mTitle.setText(entity.getTitle());
		holder.mCode.setText(context.getString(R.string.asset_number_colon) + entity.getNumber());
		holder.mDepartment.setText(context.getString(R.string.use_department_colon) + entity.getDepartment());
		// Joins three parts with no separator: the service-life label, the year value and the year
		// unit string.
		holder.mYear.setText(String.format("%s%s%s", context.getString(R.string.service_life_colon),entity.getYear(),context.getString(R.string.year)));

		// 如果设置了回调，则设置点击事件
		if (onItemClickListener != null) {
			// The listener is checked at bind time, so one set after rows are bound only reaches
			// those rows once they are bound again.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the position when clicked rather than using the position argument,
					// which is stale if items moved after this bind.
					int pos = holder.getLayoutPosition();
					onItemClickListener.onClickListener(holder.itemView, pos);
				}
			});

		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private ImageView img;
		private TextView mTitle;
		private TextView mCode;
		private TextView mDepartment;
		private TextView mYear;

		public MyViewHolder(View itemView) {
			super(itemView);
			img = (ImageView) itemView.findViewById(R.id.app_list_item_layout_iv_app_icon);
			mTitle = (TextView) itemView.findViewById(R.id.app_list_item_layout_tv_title);
			mCode = (TextView) itemView.findViewById(R.id.app_list_item_layout_tv_code);
			mDepartment = (TextView) itemView.findViewById(R.id.app_list_item_layout_tv_department);
			mYear = (TextView) itemView.findViewById(R.id.app_list_item_layout_tv_year);
		}
	}
}
