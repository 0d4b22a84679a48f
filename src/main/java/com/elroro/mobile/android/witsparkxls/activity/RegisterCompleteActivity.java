/*
 * After a successful registration or password reset, shows a confirmation and counts down from
 * three seconds before opening the login screen. The "extra" int picks the wording: 28 for
 * registration, 29 for a password reset. A background thread sleeps one second per step and posts
 * the remaining count to a main-thread Handler. The login button, or closing the activity, stops
 * further posts.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.alderen.mobile.android.lib.view.CusHeadView;
import com.elroro.mobile.android.witsparkxls.R;

/**
 * Sub-modules View-用户注册/忘记密码-设置密码完成界面
 *
 */
public class RegisterCompleteActivity extends BaseActivity{

	private TextView tvComplete, tvHint, tvTime;
	private Button tvLogin; 
	
	/**
	 * Written by onDestroy and read by the countdown thread, so it is volatile.
	 */
	private volatile boolean stopThread = false;
	
	/**
	 * The last message the thread built; onDestroy uses its what code to drop pending countdown
	 * messages.
	 */
	private Message message;
	
	/**
	 * Set by the login button; after that the thread keeps sleeping but posts nothing, so the
	 * auto-open at zero doesn't fire a second time.
	 */
	private volatile boolean isClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_complete_layout);
		initWidget();
		init();
		initWindow();
	}
	
	private void initWindow(){
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue));
			tintManager.setStatusBarTintEnabled(true);
		}
	}
	private CusHeadView chHead;
	private void initWidget(){
		chHead = findViewById(R.id.register_get_code_layout_ch_head);
		tvComplete = findViewById(R.id.register_complete_layout_tv_complete);
		tvHint = findViewById(R.id.register_complete_layout_tv_hint);
		tvTime = findViewById(R.id.register_complete_layout_tv_time);
		tvLogin = findViewById(R.id.register_complete_layout_btn_immediatelogin);
	}
	
	public void init(){
		int tab = getIntent().getIntExtra("extra", 0);
		switch (tab) {
		case 28:
			tvComplete.setText(R.string.register_success);
			tvHint.setText(R.string.register_success_hint);
			break;
		case 29:
			chHead.getTvTitle().setText(R.string.forget_pwd_setting);
			tvComplete.setText(R.string.setting_pwd_complete);
			tvHint.setText(R.string.setting_pwd_hint);
			break;

		default:
			break;
		}
		
		// Countdown: posts the remaining seconds once per second
		new Thread(){
			public void run() {
				super.run();
				// The count goes down before each post, so the screen shows 2, 1 and then 0, about
				// one second apart.
				int time = 3;
					while(time > 0){
						time--;
						SystemClock.sleep(1000);
						// Reading the field into a local means a handler that onDestroy sets to
						// null is seen as null here, and the loop ends.
						Handler handler = mHandler;
						if(stopThread || handler == null){
							break;
						}
						message = handler.obtainMessage();
						message.what = 1;
						message.obj = time;
						if(!isClick){
							handler.sendMessage(message);
						}
					}
			};
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopThread = true;
		if(mHandler != null){
			if(message != null){
				mHandler.removeMessages(message.what);
			}
			// With the handler cleared, the thread's next check stops the loop.
			mHandler = null;
		}
	}

	public void onClickListener(View v){
		switch(v.getId()){
			case R.id.register_complete_layout_btn_immediatelogin:
				isClick = true;
				startActivity(new Intent(this, LoginActivity.class));
				break;
		}
	}
	
	private Handler mHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			
			if(msg.what == 1){
				tvTime.setText(String.valueOf((int)msg.obj));
				// Zero means the countdown is over, so the login screen opens.
				if((int)msg.obj == 0){
					startActivity(new Intent(RegisterCompleteActivity.this, LoginActivity.class));
				}
			}
		};
	};
}
