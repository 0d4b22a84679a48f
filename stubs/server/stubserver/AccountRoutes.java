/*
 * Part of the replacement backend standing in for the park's server: accounts (login, register, third-party
 * login, profile, SMS code, bind phone, reset password), feedback and the account's messages.
 */
package stubserver;

import static stubserver.Backend.copy;
import static stubserver.Backend.fail;
import static stubserver.Backend.obj;
import static stubserver.Backend.ok;
import static stubserver.Backend.set;
import static stubserver.Backend.withB;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

final class AccountRoutes {
    private static final Random RANDOM = new Random();

    /** The reply for this route, or null when the route is not an account one. */
    static Object handle(Backend b, Backend.Req r) {
        switch (r.route) {
            case "common/loginApp.action": {
                JSONObject acc = b.account(r.need("userName"));
                if (acc == null || !acc.optString("password").equals(r.need("password"))) {
                    throw fail("300", "账号或密码错误");
                }
                set(acc, "accessToken", UUID.randomUUID().toString());
                return ok(view(b, acc));
            }
            case "common/otherLoginApp.action": {
                // QQ / WeChat: the account is the one bound to the openId, made on its first login.
                String openId = r.need("openId");
                JSONObject acc = b.find("accounts", "openId", openId);
                if (acc == null) {
                    acc = obj("accountId", b.newId(), "loginName", openId, "password", "", "mainId", "1021",
                            "openId", openId, "unionId", r.get("unionId"), "nickName", r.get("nickName"), "name", "",
                            "imgUrl", r.get("icon"), "sex", r.get("symbol"), "phone", "", "email", "", "orgId", "",
                            "type", "U", "status", "1", "registSource", r.get("type"));
                    b.all("accounts").add(acc);
                }
                set(acc, "accessToken", UUID.randomUUID().toString());
                return ok(view(b, acc));
            }
            case "account/registerApp.action": {
                String name = r.need("account.loginName");
                if (b.account(name) != null) {
                    throw fail("300", "该账号已注册");
                }
                JSONObject acc = obj("accountId", b.newId(), "loginName", name, "password", r.need("account.password"),
                        "mainId", r.get("account.mainId"), "registSource", r.get("account.registSource"), "nickName", "",
                        "name", "", "phone", "", "email", "", "sex", "", "orgId", "",
                        "imgUrl", "", "openId", "", "accessToken", "", "type", "U", "status", "1");
                b.all("accounts").add(acc);
                return ok(view(b, acc));
            }
            case "account/getApp.action":
                return ok(view(b, b.me(r)));
            case "account/updateApp.action": {
                JSONObject me = b.me(r);
                if (!r.get("account.email").matches("|[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw fail("300", "邮箱格式有误");
                }
                for (String key : new String[] {"nickName", "email", "sex", "orgId", "img"}) {
                    if (r.has("account." + key)) {
                        String value = r.get("account." + key);
                        if (key.equals("orgId")) {
                            b.get("firms", "firmId", value);
                        }
                        set(me, key.equals("img") ? "imgUrl" : key, value);
                    }
                }
                return ok(view(b, me));
            }
            case "sms/sendmsgApp.action": {
                String phone = r.need("phone");
                if (!phone.matches("1\\d{10}")) {
                    throw fail("300", "手机号码有误");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                b.sms.put(phone, code);
                System.out.println("[ParkServer] SMS to " + phone + ": 验证码 " + code);
                return ok(null);
            }
            case "account/bindPhoneApp.action": {
                JSONObject me = b.me(r);
                String phone = checkCode(b, r.need("account.phone"), r.need("verificationCode"));
                set(me, "phone", phone);
                return ok(view(b, me));
            }
            case "account/resetPasswordApp.action": {
                String phone = checkCode(b, r.need("account.phone"), r.need("verificationCode"));
                JSONObject acc = byPhone(b, phone);
                if (acc == null) {
                    throw fail("300", "该手机号未注册");
                }
                set(acc, "password", r.need("account.password"));
                return ok(null);
            }
            case "account/isRegisterApp.action": {
                // Read in envelope B: success means the phone belongs to an account.
                boolean registered = byPhone(b, r.need("phone")) != null;
                JSONObject reply = registered ? ok(null) : obj("resultcode", "300", "messages", "该手机号未注册");
                return withB(reply, "account", null, registered ? 1 : 0);
            }
            case "feedback/sendApp.action":
                b.me(r);
                b.all("feedbacks").add(obj("id", b.newId(), "loginName", r.get("account.loginName"),
                        "content", r.need("feedback.content"), "contact", r.get("feedback.contact"),
                        "phoneNo", r.get("feedback.phoneNo"), "createdDate", Backend.now()));
                return ok(null);
            case "recipient/listApp.action":
                return Backend.page(mine(b, r, "messages", "title", r.get("filter.messageTitle")), r);
            case "recipient/deleteApp.action":
                b.all("messages").remove(own(b, r, "messages", "recipientId", r.need("id")));
                return ok(null);
            case "recipient/clearApp.action":
                b.all("messages").removeAll(mine(b, r, "messages", "title", ""));
                return ok(null);
            default:
                return null;
        }
    }

    /** The account as the app reads it: no password, the company's name under org. */
    static JSONObject view(Backend b, JSONObject acc) {
        JSONObject v = copy(acc);
        v.remove("password");
        JSONObject firm = b.find("firms", "firmId", acc.optString("orgId"));
        if (firm != null) {
            set(v, "org", obj("name", firm.optString("name")));
        }
        return v;
    }

    /** The requesting account's records of a kind, with a text filter on one field. */
    static List<JSONObject> mine(Backend b, Backend.Req r, String kind, String field, String text) {
        String login = b.me(r).optString("loginName");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : b.all(kind)) {
            if (row.optString("loginName").equals(login) && Backend.contains(row, field, text)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The record named by id, when it belongs to the requesting account. */
    static JSONObject own(Backend b, Backend.Req r, String kind, String idKey, String id) {
        JSONObject row = b.get(kind, idKey, id);
        if (!row.optString("loginName").equals(b.me(r).optString("loginName"))) {
            throw fail("300", "无权操作");
        }
        return row;
    }

    /** The account with this phone bound, or else with this phone as login name. */
    private static JSONObject byPhone(Backend b, String phone) {
        JSONObject acc = b.find("accounts", "phone", phone);
        return acc != null ? acc : b.account(phone);
    }

    /** The phone, when the code is the one the SMS route last issued for it; the code is used up. */
    private static String checkCode(Backend b, String phone, String code) {
        if (!code.equals(b.sms.get(phone))) {
            throw fail("300", "验证码错误");
        }
        b.sms.remove(phone);
        return phone;
    }
}
