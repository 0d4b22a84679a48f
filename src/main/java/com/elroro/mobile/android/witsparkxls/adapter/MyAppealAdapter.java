/*
 * Shows enterprise appeals as rows with title, content, departments, publish date, state and an
 * optional reply. TAB, fixed at construction, picks the row layout and the action button: 41 gets
 * its own layout and no button handler, 40 shows an undo button in blue, and any other value shows
 * a delete button in dark orange. Row clicks, long clicks and button clicks all go to one
 * OnItemClickListener with the holder's current adapter position. updateItems replaces the rows,
 * loadItems appends a page, and removeItem drops one row with an item-level notification.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseAppealEntity;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyAppealAdapter extends RecyclerView.Adapter<MyAppealAdapter.ViewHolder> {

	private List<EnterpriseAppealEntity> mData = new ArrayList<EnterpriseAppealEntity>();
	private OnItemClickListener onItemClickListener;
	/**
	 * Decides the layout in onCreateViewHolder and the button text, colour and handler in
	 * onBindViewHolder.
	 */
	private final int TAB;
	private Context mContext;
	private boolean isEditModel;

	public boolean isEditModel() {
		return isEditModel;
	}

	public MyAppealAdapter(Context context, int tab) {
		TAB = tab;
		mContext = context;
	}

	/**
	 * Positions outside 0..size-1 are ignored. notifyItemRemoved shifts later rows up by one. For
	 * example, removing index 2 of 5 leaves 4 rows, and the old index 3 becomes 2, which is what
	 * getAdapterPosition in the click handlers then reports.
	 */
	public void removeItem(int position) {
		if (position >= 0 && position < mData.size()) {
			mData.remove(position);
			notifyItemRemoved(position);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Replaces the rows with a copy of the given list, so the caller's list is never changed.
	 */
	public void updateItems(List<EnterpriseAppealEntity> datas) {
		mData.clear();
		if (datas != null) {
			mData.addAll(datas);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Appends after the existing rows, which suits paging. A null list changes nothing and sends
	 * no refresh.
	 */
	public void loadItems(List<EnterpriseAppealEntity> datas) {
		if (datas != null) {
			mData.addAll(datas);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Delegates to List.get, so an out-of-range position throws.
	 */
	public EnterpriseAppealEntity getItem(int position) {
		return mData.get(position);
	}
	
	public String getItemsId(int position) {
		return mData.get(position).getId();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// tab 41 uses the dealing layout
		View view = LayoutInflater.from(mContext).inflate(TAB == 41 ? R.layout.appeal_dealing_item_layout : R.layout.appeal_item_layout, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		EnterpriseAppealEntity entity = mData.get(position);
		holder.mTitle.setText(entity.getTitle());
		holder.mDetail.setText(entity.getContent());
		// The department line is cleared when empty, so a recycled row does not keep the previous
		// appeal's department.
		if (entity.getDepartment().length() > 0) {
			holder.tvDealDep.setText(String.format("%s：%s", mContext.getString(R.string.management_department), entity.getDepartment()));
		} else {
			holder.tvDealDep.setText("");
		}
		// The publish department is always shown, as the label string, a full-width colon, then
		// the value.
		holder.tvPublishDep.setText(String.format("%s：%s", mContext.getString(R.string.publish_department), entity.getPublishDepartment()));
		holder.mTime.setText(String.format("%s", Utils.getDateFromTimeInMillis(entity.getPublishTime())));
		holder.tvStatus.setText(entity.getStateStr());
		
		// Visibility is set in both branches because holders are reused across rows with and
		// without a reply.
		if (entity.getReply().length() > 0) {
			holder.tvReply.setVisibility(View.VISIBLE);
			holder.tvReply.setText(String.format("%s：%s", mContext.getString(R.string.management_reply), entity.getReply()));
		} else {
			holder.tvReply.setVisibility(View.GONE);
		}
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The position is read at click time, so it stays correct after removeItem
					// shifts rows. It can be RecyclerView.NO_POSITION (-1) while the row is being
					// removed.
					onItemClickListener.onClickListener(v, holder.getAdapterPosition());
				}
			}
		});
		
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onLongClickListener(v, holder.getAdapterPosition());
				}
				// Returning true consumes the long press, so the plain click listener does not
				// also fire.
				return true;
			}
		});
		
		// The row and the tvDeal button both report through onClickListener with the row's
		// current position. The listener tells them apart by the view passed in.
		if (TAB != 41) {
			// Button text, colour and background are reset on every bind because a recycled holder
			// may have shown the other style.
			if (TAB == 40) {
				holder.tvDeal.setText(R.string.undo_appeal);
				holder.tvDeal.setTextColor(mContext.getResources().getColor(R.color.blue));
				holder.tvDeal.setBackgroundResource(R.drawable.common_blue_empty_press_selector);
			} else {
				holder.tvDeal.setText(R.string.delete);
				holder.tvDeal.setTextColor(mContext.getResources().getColor(R.color.dark_orange));
				holder.tvDeal.setBackgroundResource(R.drawable.common_dark_orange_empty_press_selector);
			}
			holder.tvDeal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onClickListener(v, holder.getAdapterPosition());
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Both layouts are searched with the same ids.
		 */
		private TextView mTitle, mDetail, tvReply, mTime, tvDealDep, tvPublishDep, tvStatus, tvDeal;

		public ViewHolder(View itemView) {
			super(itemView);
			mTitle = (TextView) itemView.findViewById(R.id.appeal_item_layout_tv_title);
			mDetail = (TextView) itemView.findViewById(R.id.appeal_item_layout_tv_content);
			tvPublishDep = (TextView) itemView.findViewById(R.id.appeal_item_layout_tv_publish_department);
			tvDealDep = (TextView) itemView.findViewById(R.id.appeal_item_layout_tv_deal_department);
			tvReply = (TextView) itemView.findViewById(R.id.appeal_item_layout_tv_declare);
			tvStatus = (TextView) itemView.findViewById(R.id.appeal_item_layout_tv_status);
			mTime = (TextView) itemView.findViewById(R.id.appeal_item_layout_tv_date);
			tvDeal = (TextView) itemView.findViewById(R.id.appeal_item_layout_tv_deal);
		}
	}
}
