/*
 * Lets the user pick one file from an array shown in reverse order, with each row giving the file
 * name and its last-modified time. The current choice is tracked both as an index and as the
 * ImageView holding the checked icon, so a click can swap icons without a redraw. getSelectedPath
 * returns the chosen file's absolute path, or null when nothing is chosen.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;

public class RegisterSpecialDeclarationAdapter
		extends RecyclerView.Adapter<RegisterSpecialDeclarationAdapter.ViewHolder> {

	private Context mContext;
	private File[] mFiles;
	/**
	 * -1 means nothing is chosen. It is also the reason getSelectedPath returns null before
	 * touching mFiles.
	 */
	private int mSelectedPosition = -1;
	private ImageView mLastSelectedView = null;

	public RegisterSpecialDeclarationAdapter(Context context, String selectedFile, File[] files) {
		this.mContext = context;
		// A null array leaves mFiles null. getItemCount then returns 0, and the selection stays at
		// -1.
		if (null != files) {
			mFiles = new File[files.length];
			for (int i = 0; i < files.length; i++) {
				// The array is reversed, so [a, b, c] is shown as [c, b, a]. The preselection is
				// matched by file name on the reversed array, and if several files match, the last
				// one in the reversed order is kept.
				mFiles[i] = files[files.length - 1 - i];
				if ((selectedFile != null) && (mFiles[i].getName().equals(selectedFile)))
					mSelectedPosition = i;
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.register_special_declara_item_layout, null);
		return new ViewHolder(view);
	}

	public String getSelectedPath() {
		// The first test fails while nothing is chosen, so mFiles.length is never read when mFiles
		// is null.
		if ((mSelectedPosition >= 0) && (mSelectedPosition < mFiles.length))
			return mFiles[mSelectedPosition].getAbsolutePath();
		return null;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		holder.tvName.setText(mFiles[position].getName());
		holder.tvDate.setText(
				Utils.getDateFromTimeInMillis(mFiles[position].lastModified(), new SimpleDateFormat("yyyy-MM-dd HH:mm")));
		int flag = (mSelectedPosition == position) ? R.mipmap.checked : R.mipmap.unselected;
		holder.ivChoice.setImageResource(flag);
		// remember the checked view so a later click can uncheck it
		if (mSelectedPosition == position)
			mLastSelectedView = holder.ivChoice;

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click records the new index and swaps the icons directly, without notifying
				// the adapter. The previously checked view is unchecked through mLastSelectedView.
				mSelectedPosition = position;
				if (null != mLastSelectedView)
					mLastSelectedView.setImageResource(R.mipmap.unselected);
				holder.ivChoice.setImageResource(R.mipmap.checked);
				mLastSelectedView = holder.ivChoice;
			}
		});

	}

	@Override
	public int getItemCount() {
		return (null == mFiles) ? 0 : mFiles.length;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView tvName;
		private TextView tvDate;
		private ImageView ivChoice;

		public ViewHolder(View itemView) {
			super(itemView);
			tvName = (TextView) itemView.findViewById(R.id.register_special_declara_item_layout_tv_title);
			tvDate = (TextView) itemView.findViewById(R.id.register_special_declara_item_layout_tv_date);
			ivChoice = (ImageView) itemView.findViewById(R.id.register_special_declara_item_layout_iv_choice);
		}

	}

}
