/*
 * Shows each object of a JSON array as one row holding its "name" text, and reports taps to an
 * OnChangeItemListener with that object's "id" and name. updateItems takes a caller's array by
 * reference and refreshes the whole list, while a null array is ignored.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;

import org.json.JSONArray;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {

	private Context context;
	/**
	 * Starts as an empty array, so getItemCount returns 0 before the first update. updateItems
	 * replaces it with the caller's array itself rather than a copy.
	 */
	private JSONArray mArray = new JSONArray();

	public ItemsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With no parent passed, the layout root's own XML size attributes are not applied. The
		// params set next make the row fill both ways.
		View convertView = LayoutInflater.from(context).inflate(R.layout.register_action_dialog_item_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
		convertView.setLayoutParams(params);
		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// The name is read once at bind time and captured for the click. The id is looked up at
		// click time by the same bound position.
		final String name = JSONUtil.getJSONObjectStringValue(JSONUtil.getJSONObjectByIndex(mArray, position), "name");
		holder.tvTitle.setText(name);
		holder.tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onChanged(getItemsId(position), name);
				}
			}
		});
	}
	
	public String getItemsId(int position) {
		return JSONUtil.getJSONObjectStringValue(JSONUtil.getJSONObjectByIndex(mArray, position), "id");
	}

	@Override
	public int getItemCount() {
		return mArray == null ? 0 : mArray.length();
	}
	
	/**
	 * A null listener makes taps do nothing. It can be set through the setter or directly.
	 */
	public OnChangeItemListener listener;
	
	public void setOnChangeItemListener(OnChangeItemListener listener) {
		this.listener = listener;
	}
	
	public interface OnChangeItemListener{
		public void onChanged(String id, String name);
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		public TextView tvTitle;

		public ViewHolder(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.register_action_dialog_item_layout_tv_title);
		}
	}

	public void updateItems(JSONArray array) {
		// A null array is a no-op: the current rows stay and no refresh is sent.
		if (array != null) {
			mArray = array;
			notifyDataSetChanged();
		}
	}
}
