/*
 * Lists job postings, each showing the enterprise logo, the company, a requirements line, the
 * salary, a date and a title. updateItems makes the caller's list the adapter's own backing list,
 * and loadItems appends pages to whichever list is currently held. Both redraw everything.
 * getItemsId and getItem index into the same list, and a row click goes to the listener with the
 * bound position.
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
import com.elroro.mobile.android.witsparkxls.entity.RecruitEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecruitAdapter extends CommonSearchAdapter<List<RecruitEntity>, RecruitAdapter.ViewHolder> {

	private Context mContext;
	/**
	 * This starts as the adapter's own empty list. After updateItems with a non-null list, it is
	 * the caller's list itself, so a change made on either side is seen by the other.
	 */
	private List<RecruitEntity> mDatas = new ArrayList<>();
	private OnItemClickListener onItemClickListener;

	public RecruitAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public void updateItems(List<RecruitEntity> recruitEntities) {
		// This clears the list held until now, unless that same list is passed again. A non-null argument
		// then becomes the adapter's list itself, so a later loadItems appends into the caller's list.
		if (this.mDatas != recruitEntities) {
			this.mDatas.clear();
		}
		// A null argument keeps the emptied list, so no rows are shown.
		if (recruitEntities != null) {
			mDatas = recruitEntities;
		}
		notifyDataSetChanged();
	}

	@Override
	public void loadItems(List<RecruitEntity> recruitEntities) {
		// Null pages are ignored. Otherwise entries are added to the end of the current backing
		// list.
		if (recruitEntities != null) {
			this.mDatas.addAll(recruitEntities);
			notifyDataSetChanged();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.recruit_list_item_layout, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		RecruitEntity entity = mDatas.get(position);

		// The logo address goes through Utils.getImageUrl, and the noimage placeholder is set by
		// the options.
		ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getEnterpriseLogo()), holder.ivImage,
				Utils.getOptions(R.mipmap.noimage));

		holder.tvCompany.setText(entity.getPublishEnterprise());
		holder.tvRequirement
				.setText(String.format("%s %s %s", entity.getWorkAddress(), entity.getWorkYears(), entity.getEducation()));
		holder.tvMoney.setText(entity.getSalary());
		// The update time is shown when it is positive. Otherwise the publish time is shown, so an
		// updateTime of 0 falls back to the publish date.
		holder.tvPublishTime.setText(entity.getUpdateTime() > 0 ? Utils.getDateFromTimeInMillis(entity.getUpdateTime())
				: Utils.getDateFromTimeInMillis(entity.getPublishTime()));
		holder.tvTitle.setText(entity.getTitle());

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// This is the position captured at bind time, the same index used by getItem
					// and getItemsId.
					onItemClickListener.onClickListener(v, position);

				}
			}
		});

	}

	@Override
	public String getItemsId(int position) {
		return mDatas.get(position).getId();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		private View root;
		private TextView tvTitle;
		private TextView tvMoney;
		private TextView tvCompany;
		private TextView tvPublishTime;
		private TextView tvRequirement;
		private ImageView ivImage;

		public ViewHolder(View itemView) {
			super(itemView);
			root = itemView.findViewById(R.id.recruit_list_item_layout_root);
			tvTitle = (TextView) itemView.findViewById(R.id.recruit_list_item_layout_tv_title);
			tvMoney = (TextView) itemView.findViewById(R.id.recruit_list_item_layout_tv_money);
			tvCompany = (TextView) itemView.findViewById(R.id.recruit_list_item_layout_tv_company);
			tvPublishTime = (TextView) itemView.findViewById(R.id.recruit_list_item_layout_tv_publish_time);
			tvRequirement = (TextView) itemView.findViewById(R.id.recruit_list_item_layout_tv_requirement);
			ivImage = (ImageView) itemView.findViewById(R.id.recruit_list_item_layout_iv_image);
		}

	}

}
