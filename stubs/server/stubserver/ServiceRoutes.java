/*
 * Part of the replacement backend standing in for the park's server: the enterprises of the park, and the
 * suppliers (business, convenience and supply-chain services) with their types and products.
 */
package stubserver;

import static stubserver.Backend.ok;
import static stubserver.Backend.set;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ServiceRoutes {

    /** The reply for this route, or null when the route is not one of these. */
    static Object handle(Backend b, Backend.Req r) {
        switch (r.route) {
            case "firm/listApp.action":
                return Backend.page(where(b.all("firms"), "name", r.get("filter.name"), true), r);
            case "firm/getApp.action":
                return ok(b.get("firms", "firmId", r.need("id")));
            case "supplyType/listApp.action": {
                List<JSONObject> rows = where(b.all("supplyTypes"), "parentId", r.get("filter.parentValue"), false);
                return Backend.page(r.get("filter.type").isEmpty() ? rows : where(rows, "type", r.get("filter.type"), false), r);
            }
            case "supplier/listApp.action": {
                // categoryLeftLike: the category starts with the code (a parent type takes in its sub-types).
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject s : where(b.all("suppliers"), "name", r.get("filter.name"), true)) {
                    if (s.optString("category").startsWith(r.get("filter.categoryLeftLike"))) {
                        rows.add(s);
                    }
                }
                return Backend.page(rows, r);
            }
            case "supplier/getApp.action":
                return ok(b.get("suppliers", "supplierId", r.need("id")));
            case "supplier/getWithSuppliesApp.action": {
                // The supplier's products, of one type (and its sub-types) unless typeNo is empty or "null".
                JSONObject supplier = b.get("suppliers", "supplierId", r.need("id"));
                String type = r.get("supplyFilter.typeNo").equals("null") ? "" : r.get("supplyFilter.typeNo");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject p : where(b.all("supplies"), "supplierId", supplier.optString("supplierId"), false)) {
                    if (p.optString("typeNo").startsWith(type)) {
                        rows.add(p);
                    }
                }
                return set(Backend.page(rows, r), "result", supplier);
            }
            default:
                return null;
        }
    }

    /** The rows whose field contains (or equals) the text; an empty text to contain keeps every row. */
    private static List<JSONObject> where(List<JSONObject> all, String field, String text, boolean contains) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : all) {
            if (contains ? Backend.contains(row, field, text) : row.optString(field).equals(text)) {
                rows.add(row);
            }
        }
        return rows;
    }
}
