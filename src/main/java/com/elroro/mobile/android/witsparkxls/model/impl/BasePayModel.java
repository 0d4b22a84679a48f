/*
 * Starts payments for an order. payByWeiXin asks the server over GET for a signed order string and
 * sends the device IP and the WXPAY notify URL. payByAlipay builds the order text locally,
 * DES-encrypts it together with the user id and the remote function name, and POSTs the result to
 * the RemoteDict endpoint. Both notify URLs are fixed at construction and returned by the getters,
 * and replies reach the listener as Strings under REQUEST_TAG.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IBasePayModel;
import com.elroro.mobile.android.witsparkxls.util.DES;
import com.elroro.mobile.android.witsparkxls.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class BasePayModel extends BaseModel implements IBasePayModel {
	private final String ALIPAY_NOTICE_URL;
	private final String WXPAY_NOTICE_URL;

	public BasePayModel(String alipayNoticUrl, String wxpayNoticeUrl) {
		ALIPAY_NOTICE_URL = alipayNoticUrl;
		WXPAY_NOTICE_URL = wxpayNoticeUrl;
	}

	@Override
	public String getAlipayNoticeUrl() {
		return ALIPAY_NOTICE_URL;
	}

	@Override
	public String getWeixinNoticeUrl() {
		return WXPAY_NOTICE_URL;
	}

	@Override
	public void payByWeiXin(String subject, String body, double price,
			String tradOrderNo, VolleyUtils.OnFinishedListener<String> onFinishedListener) {
		if (volleyUtils == null) {
			volleyUtils = new VolleyUtils();
		}

		try {
			// The result of Utils.getIPAddress is sent as spbillCreateIp.
			String ip = Utils.getIPAddress();

			// subject is encoded and sent in the body parameter. price is formatted through
			// Double.toString, so 12.5 becomes totalFee=12.5 and 10 becomes totalFee=10.0.
			String url = String.format(
					"http://203.0.113.10:8080/zhyq/wxpay/getOrderInfoSignStr.action?%s&orderId=%s&spbillCreateIp=%s&body=%s&totalFee=%s&notifyUrl=%s",
					getAccountParams(), tradOrderNo, ip, JSONUtil.urlEncode(subject),
					price, WXPAY_NOTICE_URL);

			volleyUtils.get(String.class, url, REQUEST_TAG, onFinishedListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void payByCard(String subject, String body, double price,
			String tradOrderNo, VolleyUtils.OnFinishedListener<String> onFinishedListener) {
	}

	@Override
	public void payByAlipay(String subject, String body, double price,
			String tradOrderNo, VolleyUtils.OnFinishedListener<String> onFinishedListener) {
		if (volleyUtils == null) {
			volleyUtils = new VolleyUtils();
		}

		try {
			// String.valueOf(price) gives the same decimal text as the format above, so 0.01
			// becomes "0.01".
			String orderInfo = getAlipayOrderInfoForEscape(subject, body,
					String.valueOf(price), tradOrderNo);

			// The user id from preference "user_id_xls", the function name "numSign" and the order
			// text are each encrypted with the same key string. The function name travels in the
			// query, while the user id and content go in the POST form fields.
			String strUserId = DES.encryptString(preferences.getString("user_id_xls", ""), "YOUR_DES_KEY");
			String functionName = DES.encryptString("numSign",
					"YOUR_DES_KEY");
			String url = String.format("http://203.0.113.10:8080/zhyq/RemoteDict?funcname=%s",
					functionName);
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", strUserId);
			params.put("content", DES.encryptString(orderInfo,
					"YOUR_DES_KEY"));

			volleyUtils.post(url, params, REQUEST_TAG, onFinishedListener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the order as key="value" pairs joined by &, in a fixed order from partner to
	 * it_b_pay. Only subject and body are URL-encoded; the order number and price are inserted as
	 * given. For example, order "A1" at price "9.9" adds &out_trade_no="A1" and &total_fee="9.9".
	 */
	public String getAlipayOrderInfoForEscape(String subject, String body,
			String price, String tradOrderNo) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID"
				+ "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "seller@mail.example"
				+ "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + tradOrderNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + JSONUtil.urlEncode(subject) + '"';

		// 商品详情
		orderInfo += "&body=" + "\"" + JSONUtil.urlEncode(body) + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + ALIPAY_NOTICE_URL + "\"";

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
}
