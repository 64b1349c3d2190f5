// Part of the backend stand-in (see BackendServer): sales returns and the staff list.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class SalesReturnRoutes {
    static void register(final BackendServer s) {
        s.store.load("salesreturn.json");

        // Bills of the store filtered by dates (seconds), customer, creator, keywords and status,
        // newest first, one page of them; the total is over every matching normal bill.
        s.route("goodsoutorderreturn/get-goods-out-order-return-with-filter-search-by-page-v440", request -> {
            JSONObject p = request.body;
            List<JSONObject> found = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject bill : s.store.rows("salesReturns")) {
                long date = bill.getLong("billDate");
                if (!bill.optString("groupId").equals(p.optString("groupId"))
                        || date < p.optLong("startDateTime") || date > p.optLong("endDateTime")
                        || (!"0".equals(p.optString("customerId", "0")) && !bill.optString("customerId").equals(p.optString("customerId")))
                        || (!"0".equals(p.optString("userId", "0")) && !bill.optString("userId").equals(p.optString("userId")))
                        || (p.optInt("status") == 1 && !"1".equals(bill.optString("orderStatus")))
                        || !matches(s, bill, p.optString("keywords"))) {
                    continue;
                }
                found.add(bill);
                if ("1".equals(bill.optString("orderStatus"))) {
                    total = total.add(new BigDecimal(bill.optString("totalAmount", "0")));
                }
            }
            found.sort((a, b) -> Long.compare(b.optLong("billDate"), a.optLong("billDate")));
            JSONArray page = new JSONArray();
            int start = p.optInt("start");
            for (int i = start; i < found.size() && i < start + p.optInt("length", 60); i++) {
                page.put(inMillis(found.get(i)));
            }
            return new JSONArray().put(new JSONObject().put("totalAmount", total.toPlainString())).put(page);
        });

        s.route("goodsoutorderreturn/get-goods-out-order-return-by-id", request -> {
            JSONObject bill = s.store.find("salesReturns", "goodsOutOrderReturnId", request.body.optString("goodsOutOrderReturnId"));
            if (bill == null) {
                throw new BackendServer.Fail(404, "退货单不存在");
            }
            return inMillis(bill);
        });

        s.route("user/get-store-members", request -> {
            JSONArray members = new JSONArray();
            for (JSONObject member : s.store.rows("staff")) {
                if (member.optString("groupId").equals(request.body.optString("groupId"))) {
                    members.put(member);
                }
            }
            return members;
        });
    }

    /** Keywords match the customer's name or phone, a goods name or the note. */
    private static boolean matches(BackendServer s, JSONObject bill, String keywords) {
        if (keywords.trim().isEmpty()) {
            return true;
        }
        JSONObject customer = s.store.find("customers", "customerId", bill.optString("customerId"));
        StringBuilder text = new StringBuilder(bill.optString("customerName")).append(' ').append(bill.optString("description"));
        text.append(' ').append(customer == null ? "" : customer.optString("phone"));
        JSONArray goods = bill.optJSONArray("goods");
        for (int i = 0; goods != null && i < goods.length(); i++) {
            text.append(' ').append(goods.optJSONObject(i).optString("goodsName"));
        }
        return text.toString().contains(keywords.trim());
    }

    /** The bill as the app reads it: dates in milliseconds. */
    private static JSONObject inMillis(JSONObject bill) throws Exception {
        JSONObject copy = new JSONObject(bill.toString());
        return copy.put("billDate", bill.getLong("billDate") * 1000);
    }
}
