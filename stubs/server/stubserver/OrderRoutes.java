/*
 * Part of the replacement backend standing in for the park's server: repair requests, and top-up orders
 * (water and electricity) with the pay information the Alipay and WeChat SDKs take and the gateway's notice.
 */
package stubserver;

import static stubserver.Backend.fail;
import static stubserver.Backend.obj;
import static stubserver.Backend.ok;
import static stubserver.Backend.set;
import static stubserver.Backend.withB;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves the repair-request and top-up routes from the Backend's in-memory "accidents" and
 * "topUps" lists, and returns null for any other route. A saved top-up starts with payStatus "0"
 * and gets its pay information at once. It can be deleted, or get fresh pay information, only
 * while payStatus is still "0". The notify route sets payStatus to "1" for TRADE_SUCCESS or "2"
 * for TRADE_FINISHED and leaves any other status unchanged.
 */
final class OrderRoutes {

    /** The reply for this route, or null when the route is not one of these. */
    static Object handle(Backend b, Backend.Req r) throws Exception {
        switch (r.route) {
            case "accident/sendApp.action": {
                String id = b.newId();
                String now = Backend.now();
                b.all("accidents").add(obj("accidentId", id, "loginName", b.me(r).optString("loginName"),
                        "title", r.need("accident.title"), "address", r.get("accident.address"), "contact", r.get("accident.contact"),
                        "phone", r.get("accident.phone"), "content", r.need("accident.content"), "park_name", r.get("accident.park_name"),
                        "parkId", r.get("accident.parkId"), "orgName", r.get("accident.orgName"), "status", "1",
                        "createdDate", now, "updatedDate", now, "attachments", new JSONArray()));
                return ok(obj("accidentId", id));
            }
            case "accident/listApp.action":
                return Backend.page(filter(AccountRoutes.mine(b, r, "accidents", "title", ""), "status", r.get("filter.status")), r);
            case "accident/getApp.action":
                return ok(AccountRoutes.own(b, r, "accidents", "accidentId", r.need("id")));
            case "accident/deleteApp.action":
                b.all("accidents").remove(AccountRoutes.own(b, r, "accidents", "accidentId", r.need("id")));
                return ok(null);
            case "topUp/saveApp.action": {
                String type = r.need("topUp.type");
                double amount;
                try {
                    amount = Double.parseDouble(r.need("topUp.amount"));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0 || !(type.equals("W") || type.equals("E"))) {
                    throw fail("300", "金额或类型有误");
                }
                String now = Backend.now();
                JSONObject order = obj("topUpId", b.newId(), "loginName", b.me(r).optString("loginName"), "parkId", r.get("topUp.parkId"),
                        "topUpNo", r.need("topUp.topUpNo"), "orgnization", r.get("topUp.orgnization"), "address", r.get("topUp.address"),
                        "amount", String.valueOf(amount), "memo", r.get("topUp.memo"), "contact", r.get("topUp.contact"),
                        "phone", r.get("topUp.phone"), "type", type, "pluginId", r.get("type").equals("WXPAY") ? "1000" : "1001",
                        "payStatus", "0", "status", "1", "reply", "", "createdDate", now, "updatedDate", now);
                b.all("topUps").add(order);
                return ok(payInfo(b, order));
            }
            case "topUp/listApp.action":
                return Backend.page(filter(AccountRoutes.mine(b, r, "topUps", "topUpNo", ""), "payStatus", r.get("filter.payStatus")), r);
            case "topUp/deleteApp.action": {
                JSONObject order = AccountRoutes.own(b, r, "topUps", "topUpId", r.need("id"));
                if (!order.optString("payStatus").equals("0")) {
                    throw fail("300", "已支付的订单不能删除");
                }
                b.all("topUps").remove(order);
                return ok(null);
            }
            case "wxpay/getTopUpOrderInfo.action": {
                JSONObject order = AccountRoutes.own(b, r, "topUps", "topUpId", r.need("topUpId"));
                if (!order.optString("payStatus").equals("0")) {
                    throw fail("300", "该订单已支付");
                }
                return ok(payInfo(b, order));
            }
            case "topUp/notifyApp.action": {
                // The gateway's notice (the notify_url of the order): TRADE_SUCCESS paid, TRADE_FINISHED completed.
                JSONObject order = b.get("topUps", "topUpId", r.need("out_trade_no"));
                String status = r.get("trade_status");
                if (status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED")) {
                    set(order, "payStatus", status.equals("TRADE_SUCCESS") ? "1" : "2");
                    set(order, "updatedDate", Backend.now());
                }
                return "success";
            }
            case "wxpay/getOrderInfoSignStr.action":
                b.me(r);
                return wxPay(b, r.need("orderId"));
            case "RemoteDict":
                // The signature of the (opaque, encrypted) order info the client sends.
                return withB(ok(null), "SignInfo", obj("numSign", b.rsaSign(r.need("content"))), 1);
            default:
                return null;
        }
    }

    private static List<JSONObject> filter(List<JSONObject> rows, String field, String value) {
        if (value.isEmpty()) {
            return rows;
        }
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject row : rows) {
            if (row.optString(field).equals(value)) {
                kept.add(row);
            }
        }
        return kept;
    }

    /** For Alipay (pluginId other than 1000) the signed order string; for WeChat the PayReq fields. */
    private static Object payInfo(Backend b, JSONObject order) throws Exception {
        if (order.optString("pluginId").equals("1000")) {
            return wxPay(b, order.optString("topUpId"));
        }
        JSONObject pay = b.seed.optJSONObject("pay");
        String info = "partner=\"" + pay.optString("alipayPartner") + "\"&seller_id=\"" + pay.optString("alipaySeller")
                + "\"&out_trade_no=\"" + order.optString("topUpId") + "\"&subject=\"" + order.optString("memo")
                + "\"&body=\"" + order.optString("memo") + " " + order.optString("topUpNo") + "\"&total_fee=\"" + order.optString("amount")
                + "\"&notify_url=\"" + Backend.API + "topUp/notifyApp.action\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        return info + "&sign=\"" + URLEncoder.encode(b.rsaSign(info), "UTF-8") + "\"&sign_type=\"RSA\"";
    }

    private static JSONObject wxPay(Backend b, String orderId) throws Exception {
        JSONObject pay = b.seed.optJSONObject("pay");
        // WeChat Pay returns the prepay id from its unified-order call, but this stub makes one up
        // locally from the current milliseconds and the order id.
        String prepayId = "wx" + System.currentTimeMillis() + orderId;
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = Backend.md5("appid=" + pay.optString("wxAppId") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + pay.optString("wxPartnerId") + "&prepayid=" + prepayId + "&timestamp=" + time + "&key=" + pay.optString("wxKey"));
        return obj("appId", pay.optString("wxAppId"), "partnerid", pay.optString("wxPartnerId"), "prepayId", prepayId,
                "nonceStr", nonce, "timeStamp", time, "package", "Sign=WXPay", "paysign", sign);
    }
}
