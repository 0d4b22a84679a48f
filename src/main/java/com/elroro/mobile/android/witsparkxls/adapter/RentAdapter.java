/*
 * Makes one row for each element of the given list, without ever reading the elements. Each row
 * has only a detail text view, which binding makes visible when showDetail is set.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;

import java.util.List;

public class RentAdapter extends RecyclerView.Adapter<RentAdapter.RentViewHolder> {

	public static class RentViewHolder extends RecyclerView.ViewHolder {

		TextView tvDedail;

		public RentViewHolder(View itemView) {
			super(itemView);
			tvDedail = (TextView) itemView.findViewById(R.id.rent_frag_tvDetail_content);
		}

	}

	/**
	 * The caller's list is kept by reference, and its size is read on each getItemCount call.
	 */
	private List<Object> mData = null;
	private LayoutInflater mInflater = null;
	private boolean showDetail;

	public RentAdapter(List<Object> data, Context context, boolean showDetail) {
		mData = data;
		mInflater = LayoutInflater.from(context);
		this.showDetail = showDetail;
	}

	@Override
	public RentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RentViewHolder rvh = new RentViewHolder(
				mInflater.inflate(R.layout.rent_frag_item_layout, parent, false));
		return rvh;
	}

	@Override
	public void onBindViewHolder(RentViewHolder holder, int position) {
		// When showDetail is false, visibility is not touched here, so the layout's default
		// visibility applies.
		if (showDetail) {
			holder.tvDedail.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

}
