/*
 * Shows a centred, full-width dialog with two radio items; tapping either one reports the tapped
 * view to the caller's listener and then closes the dialog. Views are looked up in onCreate, so
 * the methods that read or set the selection work only after the dialog has been shown.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alderen.mobile.android.lib.view.RadioButtonPlus;
import com.elroro.mobile.android.witsparkxls.R;

/**
 * 选择性别窗口
 * 
 * 
 */
public class SelectSexDialog extends Dialog {

	private View contentView;
	private TextView tvTitle;

	private RadioButtonPlus manItem;
	private RadioButtonPlus womanItem;

	private RadioGroup radiogroup;
	private Button btnConfirm;

	public interface SelectSexListener {
		void back(View view);
	}

	private SelectSexListener listener;

	public void setCommonDialogListener(SelectSexListener listener) {
		this.listener = listener;
	}


	/**
	 * The listener runs before dismiss, so it sees the clicked view while the dialog is still
	 * open.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.back(v);
			}
			dismiss();
		}
	};
	public SelectSexDialog(Context context) {
		super(context, R.style.common_dialog_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.select_sex_dialog_layout, null);
		setContentView(contentView);
		init();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		params.width = d.getWidth();
		dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		dialogWindow.setAttributes(params); // 将属性设置给窗口
		this.setCanceledOnTouchOutside(true);// 外部点击取消
	}

	private void init() {
		tvTitle = (TextView)contentView.findViewById(R.id.select_sex_dialog_layout_tv_title);
		manItem = (RadioButtonPlus)contentView.findViewById(R.id.select_xex_dialog_layout_rb_man_item);
		womanItem = (RadioButtonPlus)contentView.findViewById(R.id.select_sex_dialog_layout_rb_woman_item);
		manItem.setOnClickListener(onClickListener);
		womanItem.setOnClickListener(onClickListener);
	}

	/**
	 * 0 checks the first item and 1 the second; any other value leaves the selection unchanged.
	 */
	public void setSelectedItem(int index) {
		if(index>=0){
			switch (index) {
				case 0:
					manItem.setChecked(true);
					break;
				case 1:
					womanItem.setChecked(true);
					break;
			}
		}
	}

	public int getSelectedItem(){
		// Returns 0 when neither item is checked; if both were checked, the second item would win
		// because it is tested last.
		int result = 0;
		if(manItem.isChecked() ){
			result = 0;
		}
		if(womanItem.isChecked()){
			result = 1;
		}
		return result;
	}


	/**
	 * Applies the same full-width, centred sizing as onCreate again; it needs the dialog window to
	 * exist.
	 */
	public void measureWindow(){
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		params.width = d.getWidth(); 
		dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		dialogWindow.setAttributes(params); // 将属性设置给窗口
	}

	/**
	 * Null until onCreate has inflated the layout.
	 */
	public View getView() {
		return contentView;
	}
}
