/*
 * Receives WeChat SDK callbacks: the launch intent and each later intent go to the API, which
 * calls back onReq or onResp on this activity. A login response with the expected state has its
 * auth code broadcast inside the app. Any other response shows a toast, and the activity closes
 * after either callback.
 */
package com.elroro.mobile.android.witsparkxls.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elroro.mobile.android.witsparkxls.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	/**
	 * Created in onCreate and reused by onNewIntent, so handling a new intent depends on onCreate
	 * having run first.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(WXEntryActivity.this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req)
	{
		switch (req.getType())
		{
		default:
			break;
		}
		// Every request type reaches the default branch, so a request only closes the activity.
		finish();
	}

	@Override
	public void onResp(BaseResp resp)
	{
		try
		{
			// type 1: response to a SendAuth (login) request
			if (resp.getType() == 1)
			{
				Bundle bundle = new Bundle();
				resp.toBundle(bundle);
				SendAuth.Resp tmpresp = new SendAuth.Resp(bundle);
				// The state must equal the marker sent with the login request; any other login
				// response, including one without a state, gets the cancel toast.
				if (tmpresp != null && tmpresp.state != null && tmpresp.state.equals("login_by_weixin"))
				{
					String code = tmpresp.code;
					Intent i = new Intent();
					i.putExtra("extra", code);
					i.setAction("com.notification.wxlogin.succuss.action");
					// Sent through LocalBroadcastManager, so the auth code reaches only this app's
					// login screen and no other app can send one to it.
					i.setPackage(getPackageName());
					LocalBroadcastManager.getInstance(this).sendBroadcast(i);
				}
				else
				{
					Toast.makeText(getApplicationContext(), R.string.has_cancel_operation, Toast.LENGTH_LONG).show();
				}

			}
			else
			{
				showShareHint(resp.errCode);
			}
		}
		catch (Exception e)
		{
		}
		finish();
	}

	/**
	 * Picks the toast text from the result code: ERR_OK gives share_success, ERR_USER_CANCEL gives
	 * share_cancel, and any other code keeps share_failed.
	 */
	private void showShareHint(int errCode)
	{
		int resId = R.string.share_failed;
		switch (errCode)
		{
		case BaseResp.ErrCode.ERR_OK:
			resId = R.string.share_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			resId = R.string.share_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			resId = R.string.share_failed;
			break;
		}
		Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
	}

}
