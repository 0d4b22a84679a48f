/*
 * Adapts a list of supply records for a RecyclerView, showing each one's image, title, content,
 * contact name and phone, and fills the CommonSearchAdapter contract so callers can drive it like
 * the other searchable lists. updateItems replaces the backing list and loadItems appends to it,
 * and both refresh the whole list. Clicks go to the listener that was set when the row was bound,
 * with the row's position at click time.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BusinessServiceAdapter extends CommonSearchAdapter<List<SupplyEntity>, BusinessServiceAdapter.ViewHolder> {
	/**
	 * Holds the rows in display order, and every position-based method indexes into it without a
	 * bounds check of its own.
	 */
	private List<SupplyEntity> mDatas = new ArrayList<>();
	private OnItemClickListener mOnItemClickListener;
	private Context mContext;

	public BusinessServiceAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public void updateItems(List<SupplyEntity> items) {
		mDatas.clear();
		// A null list leaves the adapter empty but still refreshed.
		if (items != null) {
			mDatas.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public void loadItems(List<SupplyEntity> items) {
		// Null input is ignored and no refresh is sent.
		if (items != null) {
			mDatas.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public String getItemsId(int position) {
		return mDatas.get(position).getId();
	}
	
	@Override
	public SupplyEntity getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null root drops the row XML's root layout parameters, so match-parent
		// width and height (-1) are set on the next lines instead.
		View view = LayoutInflater.from(mContext).inflate(R.layout.business_service_item_layout, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
		view.setLayoutParams(layoutParams);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		SupplyEntity entity = mDatas.get(position);
		holder.tvTitile.setText(entity.getTitle());
		holder.tvContent.setText(entity.getContent());
		// Both this line and the phone line use the contact label, each shown as the label, a
		// colon, then the value.
		holder.tvPersonName.setText(String.format("%s:%s",mContext.getString(R.string.contact),entity.getPersonName()));
		holder.tvTel.setText(String.format("%s:%s",mContext.getString(R.string.contact),entity.getTel()));
		ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getImageUrl()),holder.ivImage,Utils.getOptions(R.mipmap.noimage));
		// 如果设置了回调，则设置点击事件
		if (mOnItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position is read on click, not captured at bind, so it reflects any later
					// moves of the item.
					int pos = holder.getLayoutPosition();
					mOnItemClickListener.onClickListener(holder.itemView, pos);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView ivImage;
		private TextView tvTitile;
		private TextView tvContent;
		private TextView tvPersonName;
		private TextView tvTel;

		public ViewHolder(View itemView) {
			super(itemView);
			ivImage = (ImageView) itemView.findViewById(R.id.business_service_item_layout_iv_image);
			tvTitile = (TextView) itemView.findViewById(R.id.business_service_item_layout_tv_title);
			tvContent = (TextView) itemView.findViewById(R.id.business_service_item_layout_tv_content);
			tvPersonName = (TextView) itemView.findViewById(R.id.business_service_item_layout_tv_person_name);
			tvTel = (TextView) itemView.findViewById(R.id.business_service_item_layout_tv_tel);
		}

	}
}
