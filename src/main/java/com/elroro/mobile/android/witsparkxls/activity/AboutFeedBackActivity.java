/*
 * Runs the feedback screen. The user types feedback content, a contact and a phone number, and the
 * header's right button sends them through AboutFeedBackPresenter. The presenter drives a single
 * ProgressDialog through startRefreshAnim and stopRefreshAnim. On success the result is set to
 * RESULT_OK and the screen closes.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.alderen.mobile.android.lib.util.CommonHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.presenter.AboutFeedBackPresenter;
import com.elroro.mobile.android.witsparkxls.view.IAboutFeedBackView;

/**
 * 关于反馈
 */
public class AboutFeedBackActivity extends BaseActivity implements IAboutFeedBackView {

    private EditText etContent, etContact, etPhone;

    private AboutFeedBackPresenter mPresenter;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.about_feedback_layout);

        initWidget();
        initWindow();
    }

    /**
     * 4.4状态栏
     */
    private void initWindow() {
        // Only exactly API level 19 makes the bars translucent and tints the status bar by hand.
        if (Build.VERSION.SDK_INT == 19) {
            Window window = this.getWindow();
            //设置状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置导航栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //实例化状态栏对象
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            //启用状态栏着色
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue));
            //设置状态栏可用
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void initWidget() {
        etContent = (EditText) findViewById(R.id.about_feedback_layout_feedback_content);
        etContact = (EditText) findViewById(R.id.about_feedback_layout_contact);
        etPhone = (EditText) findViewById(R.id.about_feedback_layout_phone_number);

        //网络类
        mPresenter = new AboutFeedBackPresenter(this, this);

        // ProgressDialog.show creates the dialog and displays it at once. The next line hides it,
        // and startRefreshAnim later shows the same instance again.
        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.please_waiting));
        stopRefreshAnim();
    }

    /**
     * 回调
     *
     * @param v View
     */
    public void onClickListener(View v) {
        // The soft keyboard is collapsed before any click is handled, including the back button.
        CommonHelper.clapseSoftInputMethod(AboutFeedBackActivity.this);
        switch (v.getId()) {
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            case R.id.common_head_layout_tv_right:
                String feedbackContent, feedbackContact, feedbackPhone;
                feedbackContent = etContent.getText().toString();
                feedbackContact = etContact.getText().toString();
                feedbackPhone = etPhone.getText().toString();
                // Empty content stops the request with a toast. Contact and phone may be left
                // empty.
                if (feedbackContent.length() == 0) {
                    showToast(R.string.feedback_hint);
                    return;
                }
                mPresenter.request(feedbackContent, feedbackContact, feedbackPhone);
                break;
        }
    }

    @Override
    public void finish() {
        // The progress dialog is dismissed before the window is torn down so it is not left
        // showing.
        stopRefreshAnim();
        super.finish();
    }

    @Override
    public void onSuccess() {
        setResult(RESULT_OK);
        // Calls super.finish() directly, bypassing this class's finish override. The dialog is
        // dismissed later in onDestroy.
        super.finish();
    }

    @Override
    public void startRefreshAnim() {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void stopRefreshAnim() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released first, then the dialog is hidden, before the activity itself
        // is destroyed.
        mPresenter.onDestory();
        stopRefreshAnim();
        super.onDestroy();
    }
}
