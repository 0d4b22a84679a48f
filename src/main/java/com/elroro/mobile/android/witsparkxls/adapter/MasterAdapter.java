/*
 * Lists service-type titles with exactly one row highlighted: that row shows the vLeft marker on a
 * white background, and the rest hide it on a transparent background. A click moves the highlight
 * by resetting the remembered views of the old row, storing the new row's position and views, and
 * only then calling OnItemClickListener. Binding reapplies the highlight from mSelectedPosition.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.entity.ServiceTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class MasterAdapter extends RecyclerView.Adapter<MasterAdapter.ViewHolder> {

	private List<ServiceTypeEntity> mDatas = new ArrayList<ServiceTypeEntity>();
	/**
	 * Starts at the first row and is not reset by updateItems. After a data change, whichever row
	 * sits at this index is highlighted.
	 */
	private int mSelectedPosition = 0;
	private OnItemClickListener onItemClickListener;
	/**
	 * Together with vRootView, this holds the views of the highlighted row. They are filled when
	 * the selected row is bound or clicked, so a click can clear the old highlight directly
	 * without rebinding.
	 */
	private View vLastLeft;
	private View vRootView;
	private Context context;

	public MasterAdapter(Context context) {
		this.context = context;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Copies the entries into the adapter's own list, and a null list just empties it.
	 */
	public void updateItems(List<ServiceTypeEntity> datas) {
		mDatas.clear();
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}
	
	public String getItemsId(int position) {
		// The id handed out is the entity's value, not its title.
		return mDatas.get(position).getValue();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_content, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		ServiceTypeEntity entity = mDatas.get(position);
		holder.tvContent.setText(entity.getTitle());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old row is reset first, so after the switch only the tapped row shows the
				// marker.
				vLastLeft.setVisibility(View.GONE);
				vRootView.setBackgroundResource(android.R.color.transparent);
				
				// The position is the one captured at bind time, not read from the holder at click
				// time.
				mSelectedPosition = position;
				vLastLeft = holder.vLeft;
				vRootView = holder.itemView;

				holder.vLeft.setVisibility(View.VISIBLE);
				holder.itemView.setBackgroundResource(android.R.color.white);
				
				if (onItemClickListener != null) {
					onItemClickListener.onClickListener(v, position);
				}
			}
		});
		
		// Recycled holders may still show another row's state, so both branches set visibility and
		// background explicitly. For example, if row 2 is selected and its holder is reused for
		// row 5, row 5 gets the marker hidden. Binding the selected row also refreshes the
		// remembered views.
		if (mSelectedPosition == position) {
			vLastLeft = holder.vLeft;
			vRootView = holder.itemView;
			
			holder.vLeft.setVisibility(View.VISIBLE);
			holder.itemView.setBackgroundResource(android.R.color.white);
		} else {
			holder.vLeft.setVisibility(View.GONE);
			holder.itemView.setBackgroundResource(android.R.color.transparent);
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		
		public View vLeft;
		public TextView tvContent;

		public ViewHolder(View view) {
			super(view);
			vLeft = view.findViewById(R.id.item_list_content_v_left);
			tvContent = (TextView) view.findViewById(R.id.item_list_content_tv_content);
		}
	}
}
