/*
 * Part of the replacement backend standing in for the park's server: articles (park news, policies, service
 * guide, special declarations and applications, appeals, recruitment, leaders and people), the park, home
 * banners, investment, the app version and the park's assets.
 */
package stubserver;

import static stubserver.Backend.fail;
import static stubserver.Backend.obj;
import static stubserver.Backend.ok;
import static stubserver.Backend.set;
import static stubserver.Backend.withB;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ArticleRoutes {

    /** The reply for this route, or null when the route is not one of these. */
    static Object handle(Backend b, Backend.Req r) {
        switch (r.route) {
            case "article/searchParkTrendsPage2App.action":
                return list(b, r, "trends");
            case "article/lawsAndRegulationsPage2App.action":
                return list(b, r, "laws");
            case "article/workGuidePage2App.action":
                return list(b, r, "guide");
            case "article/specialDeclarePage2App.action":
                return list(b, r, "declare");
            case "article/recruitPage2App.action":
                return list(b, r, "recruit");
            case "article/leaderPage2App.action":
                return list(b, r, "leader");
            case "article/personagePage2App.action":
                return list(b, r, "people");
            case "article/hotApp.action": {
                JSONObject reply = list(b, r, "trends");
                return withB(reply, "notice", reply.opt("dataList"), reply.optInt("records"));
            }
            case "article/getApp.action":
            case "article/specialDeclareDetail2App.action": {
                JSONObject a = b.get("articles", "articleId", r.need("id"));
                set(a, "hits", String.valueOf(a.optInt("hits") + 1));
                JSONObject reply = ok(a);
                String cat = a.optString("category");
                // The people pages read the old envelope, under character1 with their old keys.
                return cat.equals("leader") || cat.equals("people") ? withB(reply, "character1", obj("pid", a.optString("articleId"),
                        "fname", a.optString("title"), "fpic", a.optString("varcharValue4"), "ftel", a.optString("phone"),
                        "feducationname", a.optString("education"), "fbrief", a.optString("content")), 1) : reply;
            }
            case "article/searchAppealPage2App.action": {
                // With seoKeywords (even empty): the public appeals and the account's own, by title.
                // Without: the account's own appeals, of one status when asked.
                String login = b.me(r).optString("loginName");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : b.all("articles")) {
                    boolean own = a.optString("loginName").equals(login);
                    if (a.optString("category").equals("appeal") && (r.has("seoKeywords")
                            ? (own || a.optString("isOtherRead").equals("true")) && Backend.contains(a, "title", r.get("seoKeywords"))
                            : own && (r.get("status").isEmpty() || a.optString("status").equals(r.get("status"))))) {
                        rows.add(a);
                    }
                }
                return Backend.page(rows, r);
            }
            case "article/appealSave4App.action": {
                String now = Backend.now();
                b.all("articles").add(obj("articleId", b.newId(), "category", "appeal", "loginName", b.me(r).optString("loginName"),
                        "title", r.need("dto.title"), "content", r.need("dto.content"), "publishOrg", r.get("dto.orgnization"),
                        "orgnization", r.get("dto.orgnization"), "handleOrg", "", "status", "1", "priority", "", "replay", "",
                        "contract", r.get("dto.contract"), "phone", r.get("dto.phone"), "isOtherRead", r.get("dto.isOtherRead"),
                        "hits", "0", "publishDate", now, "createdDate", now, "updatedDate", now));
                return ok(null);
            }
            case "article/appealDelete.action":
                b.all("articles").remove(AccountRoutes.own(b, r, "articles", "articleId", r.need("id")));
                return ok(null);
            case "apply/saveApp.action": {
                JSONObject article = b.get("articles", "articleId", r.need("apply.articleId"));
                if (!article.optString("category").equals("declare")) {
                    throw fail("300", "该文章不可申报");
                }
                String id = b.newId();
                b.all("applies").add(obj("id", id, "articleId", article.optString("articleId"), "loginName", b.me(r).optString("loginName"),
                        "phone", r.get("apply.phone"), "contract", r.get("apply.contract"), "orgnization", r.get("apply.orgnization"),
                        "attachPath", "", "createdDate", Backend.now()));
                return ok(obj("id", id));
            }
            case "park/parkDetail2App.action":
                return ok(b.get("parks", "id", r.need("id")));
            case "park/investmentApp.action":
                return ok(b.get("investments", "parkId", r.get("id").isEmpty() ? "1021" : r.get("id")));
            case "banner/listApp.action":
                return Backend.page(b.all("banners"), r);
            case "sysContext/getByContextNoApp.action": {
                // The about page reads envelope A (value = version code), the start envelope B (appversioninfo).
                JSONObject c = b.get("contexts", "contextNo", r.need("filter.contextNo"));
                return withB(ok(c), "appversioninfo", obj("versionid", c.optString("value"), "versionname",
                        c.optString("versionname"), "appsize", c.optString("appsize"), "downloadurl", c.optString("downloadurl")), 1);
            }
            case "assets/listApp.action": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : b.all("assets")) {
                    if (Backend.contains(a, "name", r.get("filter.name"))) {
                        rows.add(a);
                    }
                }
                return Backend.page(rows, r);
            }
            case "assets/getApp.action":
                return ok(b.get("assets", "assetsId", r.need("id")));
            default:
                return null;
        }
    }

    /** A page of one category's articles, searched by title with seoKeywords. */
    private static JSONObject list(Backend b, Backend.Req r, String category) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : b.all("articles")) {
            if (a.optString("category").equals(category) && Backend.contains(a, "title", r.get("seoKeywords"))) {
                rows.add(a);
            }
        }
        return Backend.page(rows, r);
    }
}
