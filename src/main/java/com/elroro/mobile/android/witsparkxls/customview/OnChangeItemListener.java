/*
 * Callback reporting a changed item's position, key and result key.
 */
package com.elroro.mobile.android.witsparkxls.customview;

public interface OnChangeItemListener {
	public void onChanged(int position, String itemKey, String itemResultKey);
}
