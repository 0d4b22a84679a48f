/*
 * Adapters report clicks and long clicks with the view and row position.
 */
package com.elroro.mobile.android.witsparkxls.adapter;

import android.view.View;

public interface OnItemClickListener {

	public void onClickListener(View v, int position);
	
	public boolean onLongClickListener(View v, int position);
}
