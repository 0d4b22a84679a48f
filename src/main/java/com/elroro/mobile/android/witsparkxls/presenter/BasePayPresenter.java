/*
 * Starts a payment through one of two SDKs and reports the outcome to a weakly held view. For
 * WeChat, payByWeixin asks the model for prepay data, copies its JSON fields into a PayReq and
 * sends it through the IWXAPI registered in the constructor. For Alipay, payByAlipay asks the
 * model for a signature, builds the order string with getOrderInfo, and alipay runs PayTask on a
 * new thread. That thread posts the raw result to mHandler, which maps the status to payedSuccess,
 * payedCancel or payedFailed. mModel is not assigned in this class, so it must be set before any
 * pay call or onDestory.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.alipay.PayResult;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IBasePayModel;
import com.elroro.mobile.android.witsparkxls.view.IBasePayView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONObject;

public class BasePayPresenter<T extends IBasePayView, M extends IBasePayModel> extends BasePresenter {
    protected M mModel;
    protected WeakReference<T> mWeakView;
    private IWXAPI api;
    /**
     * Message tag shared by the Alipay worker thread, which sets it, and mHandler, which switches
     * on it.
     */
    private final int SDK_PAY_FLAG = 1;
    /**
     * Built without a Looper argument, so handleMessage runs on the looper of the thread that
     * constructs the presenter; alipay relies on this to bring the PayTask result back from its
     * worker thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // If the activity has been collected, the result is dropped and the view gets no
            // callback at all.
            Activity mActivity = mWeakContext == null ? null : (Activity) mWeakContext.get();

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    if (mActivity != null) {
                        PayResult payResult = new PayResult((String) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // TextUtils.equals accepts null, so a missing status falls through to
                        // payedFailed. "9000" gives payedSuccess(true), "8000" gives
                        // payedSuccess(false) and its confirmation toast, "6001" gives
                        // payedCancel, and any other value is a failure.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            payedSuccess(true);
                        } else {
                            if (TextUtils.equals(resultStatus, "8000")) {
                                payedSuccess(false);
                            } else {
                                if (TextUtils.equals(resultStatus, "6001")) {
                                    payedCancel();
                                } else {
                                    // 其他值判断为支付失败
                                    payedFailed();
                                }
                            }

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Context and view are kept only as weak references; a null argument leaves its field null,
     * and every method checks for that before use.
     */
    public BasePayPresenter(Context context, T view) {
        if (context != null) {
            mWeakContext = new WeakReference<Context>(context);
        }
        if (view != null) {
            mWeakView = new WeakReference<T>(view);
        }
        api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", false);
        api.registerApp("YOUR_WEIXIN_APP_ID");
    }

    /**
     * The order-fetch toast shows first. The view is read again inside each callback, because it
     * may have gone while the request was in flight.
     */
    public void payByWeixin(final String subject, final String body, double price, final String tradOrderNo) {
        T view = mWeakView == null ? null : (T) mWeakView.get();
        if (view != null) {
            view.showToast(R.string.waiting_get_order_hint);
        }

        // Failures on this path only toast payment_failed. Unlike the Alipay path, they never call
        // dismissProgress.
        mModel.payByWeiXin(subject, body, 0.01, tradOrderNo, new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String payinfo) {
                T view = mWeakView == null ? null : (T) mWeakView.get();

                try {
                    // A null object means payinfo did not parse as JSON, and the user sees the
                    // same failure toast as for an exception.
                    final JSONObject object = JSONUtil.getJSONObject(payinfo);
                    if (object != null) {
                        if (view != null) {
                            view.showToast(R.string.waiting_weixin_pay_hint);
                        }
                        PayReq req = new PayReq();
                        req.appId = JSONUtil.getJSONObjectStringValue(object, "appId");
                        req.partnerId = JSONUtil.getJSONObjectStringValue(object, "partnerid");
                        req.prepayId = JSONUtil.getJSONObjectStringValue(object, "prepayId");
                        req.nonceStr = JSONUtil.getJSONObjectStringValue(object, "nonceStr");
                        req.timeStamp = JSONUtil.getJSONObjectStringValue(object, "timeStamp");
                        req.packageValue = JSONUtil.getJSONObjectStringValue(object, "package");
                        req.sign = JSONUtil.getJSONObjectStringValue(object, "paysign");
                        // The subject goes along URL-encoded in extData, next to the
                        // server-supplied signing fields.
                        req.extData = JSONUtil.urlEncode(subject);

                        // This method does not see the payment outcome. The toast is cancelled as
                        // soon as the request has been handed over.
                        api.sendReq(req);

                        if (view != null) {
                            view.cancelToast();
                        }
                    } else {
                        if (view != null) {
                            view.showToast(R.string.payment_failed);
                        }
                    }
                } catch (Exception e) {
                    if (view != null) {
                        view.showToast(R.string.payment_failed);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                T view = mWeakView == null ? null : (T) mWeakView.get();
                if (view != null) {
                    view.showToast(R.string.payment_failed);
                }
            }
        });
    }

    public boolean isWXAppInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    /**
     * Both checks return false when api is null. Payment support means the installed app reports
     * an API level at or above the fixed constant.
     */
    public boolean isPaySupported() {
        return api != null && api.getWXAppSupportAPI() >= 0x22000001;
    }

    public void payByAlipay(final String subject, final String body, double price, final String tradOrderNo) {
        T view = mWeakView == null ? null : (T) mWeakView.get();
        if (view != null) {
            view.showToast(R.string.waiting_get_order_hint);
        }

        // Captured when the call is made rather than read again from the weak reference, so
        // cancelToast targets the view that existed at that moment.
        final T finalView = view;
        mModel.payByAlipay(subject, body, 0.01, tradOrderNo, new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String payinfo) {
                try {
                    String orderInfo = getOrderInfo(subject, body, String.valueOf(0.01), tradOrderNo);
                    // Uses the nested "dataset" format. The signature is read from the "numSign"
                    // key of the "SignInfo" field's JSON.
                    ResponseEntity responseInfo = getResponse(JSONUtil.getJSONObject(payinfo), "SignInfo");

                    if (responseInfo.isSuccess()) {
                        JSONObject object = JSONUtil.getJSONObject(responseInfo.getResult());
                        // alipay returns as soon as its thread starts, so the toast is cancelled
                        // while the payment is still running.
                        alipay(orderInfo, JSONUtil.getJSONObjectStringValue(object, "numSign"));
                        if (finalView != null) {
                            finalView.cancelToast();
                        }
                    } else {
                        payedFailed();
                    }
                } catch (Exception e) {
                    payedFailed();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                payedFailed();
            }
        });
    }

    /**
     * A true flag shows payment_success and a false one payment_confirmation. In both cases the
     * progress is dismissed and the same flag is passed to the view.
     */
    private void payedSuccess(boolean success) {
        T view = mWeakView == null ? null : mWeakView.get();
        if (view != null) {
            view.showToast(success ? R.string.payment_success : R.string.payment_confirmation);
            view.dismissProgress();
            view.payedSuccess(success);
        }
    }

    private void payedCancel() {
        IBasePayView view = mWeakView == null ? null : mWeakView.get();
        // Uses the application context, so the cancel toast appears even when the view has been
        // collected.
        Toast.makeText(WitsParkApplication.getInstance().getApplicationContext(), R.string.payment_cancel, Toast.LENGTH_SHORT).show();
        if (view != null) {
            view.dismissProgress();
            view.payedCancel();
        }
    }

    private void payedFailed() {
        IBasePayView view = mWeakView == null ? null : mWeakView.get();
        if (view != null) {
            view.dismissProgress();
            view.showToast(R.string.payment_failed);
        }
    }

    /**
     * If UTF-8 encoding throws, the raw signature is used. The payload is orderInfo +
     * &sign="<encoded>"&sign_type="RSA"; for example, a signature containing "+" is sent as "%2B".
     */
    private void alipay(String orderInfo, String sign) {
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks, which is why it runs on this thread. It needs a live
                // Activity; without one, no message is posted and the view never hears back.
                Activity mActivity = mWeakContext == null ? null : (Activity) mWeakContext.get();

                if (mActivity != null) {
                    PayTask alipay = new PayTask((Activity) mWeakContext.get());
                    String result = alipay.pay(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds key="value" pairs joined by "&" in a fixed order, and alipay then appends the
     * signature. Subject, body and trade number are inserted as given, and the notify URL comes
     * from the model.
     */
    private String getOrderInfo(String subject, String body, String price, String tradOrderNo) {
        String orderInfo = "partner=\"YOUR_ALIPAY_PARTNER_ID\"";

        // 签约支付宝账号或卖家支付宝账号
        orderInfo += "&seller_id=\"seller@shop.example\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=\"" + tradOrderNo + "\"";

        // 商品名称
        orderInfo += "&subject=\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=\"" + mModel.getAlipayNoticeUrl() + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        return orderInfo;
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Cancels the base-class task, then stops the model's requests. A PayTask thread that has
     * already started is not stopped; its result still reaches mHandler, which checks the weak
     * references first.
     */
    @Override
    public void onDestory() {
        super.onDestory();

        mModel.stopAllReuqst();
    }
}
