/*
 * Shows a bottom-anchored dialog holding a RecyclerView of items from a JSONArray, and passes item
 * changes to a listener supplied by the caller. Items given through update are kept and pushed to
 * the adapter once onCreate has built it, so they can be supplied before or after the dialog is
 * shown.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.ItemsAdapter;

import org.json.JSONArray;

/**
 * 底部列表选择窗口
 * 
 * 
 */
public class RegisterActionDialog extends Dialog {

	private ItemsAdapter adapter;
	private RecyclerView mRecyclerView;

	private JSONArray mArray = new JSONArray();
	/**
	 * Read only in onCreate, so it must be set before the dialog is first shown.
	 */
	public ItemsAdapter.OnChangeItemListener onClickListener;
	private Context context;

	public void setOnChangeItemListener(ItemsAdapter.OnChangeItemListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public RegisterActionDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		this.context = context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRecyclerView = new RecyclerView(context);
		mRecyclerView.setHasFixedSize(true);

		LinearLayoutManager layout = new LinearLayoutManager(context);
		// With stack-from-end, a short list sits at the bottom of the view.
		layout.setStackFromEnd(true);

		mRecyclerView.setLayoutManager(layout);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new ItemsAdapter(context);
		adapter.setOnChangeItemListener(onClickListener);
		// update may have stored null, which is not passed on to the adapter.
		if(mArray != null) {
			adapter.updateItems(mArray);
		}
		mRecyclerView.setAdapter(adapter);
		setContentView(mRecyclerView);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		params.width = d.getWidth();
		// The window is the full screen width and half the screen height; for example, a 1080 x
		// 1920 display gives a 1080 x 960 window at the bottom.
		params.height = d.getHeight()/2;
		dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		dialogWindow.setAttributes(params); // 将属性设置给窗口
		
	}

	public void update(JSONArray array) {

		this.mArray = array;
		if(adapter != null) {
			adapter.updateItems(mArray);
		}

	}

}
