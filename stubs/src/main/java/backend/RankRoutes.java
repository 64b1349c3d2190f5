// Part of the backend stand-in (see BackendServer): the customer sales ranking, its CSV export and a
// customer's sales orders in a range.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RankRoutes {
    static void register(final BackendServer s) {
        s.route("goodsrelation/get-user-sales-statement-list", req -> {
            List<JSONObject> rank = ranking(s, req.body);
            return new JSONObject().put("customerNum", rank.size()).put("userArray", StockRoutes.page(rank, req.body));
        });

        s.route("goodsrelation/get-user-sales-statement-file", req -> {
            StringBuilder csv = new StringBuilder("客户,销售额,利润,销售笔数,欠款,余额\n");
            for (JSONObject row : ranking(s, req.body)) {
                csv.append(row.getString("customerName")).append(',').append(row.get("saleAmount")).append(',')
                        .append(row.get("saleProfit")).append(',').append(row.get("orderNum")).append(',')
                        .append(row.get("arrears")).append(',').append(row.get("balance")).append('\n');
            }
            String path = "files/sales-rank-" + System.currentTimeMillis() + ".csv";
            s.serveFile(path, csv.toString().getBytes(StandardCharsets.UTF_8));
            return new JSONObject().put("result", true).put("path", s.fileUrl(path));
        });

        s.route("goodsrelation/get-user-sales-order-list", req -> new JSONArray(orders(s, req.body, req.body.optString("customerId"))));
    }

    /** Every customer of the store matching the keywords, with their sales in the range, sorted. */
    private static List<JSONObject> ranking(BackendServer s, JSONObject body) throws Exception {
        if (body.optLong("startTime") > body.optLong("endTime")) {
            throw new BackendServer.Fail(400, "开始日期不能大于结束日期");
        }
        String keywords = body.optString("keywords");
        List<JSONObject> rank = new ArrayList<>();
        for (JSONObject customer : s.store.rows("customers")) {
            if (!customer.optString("groupId").equals(body.optString("groupId")) || !(customer.optString("customerName").contains(keywords)
                    || customer.optString("phone").contains(keywords) || customer.optString("address").contains(keywords))) {
                continue;
            }
            double sales = 0, profit = 0;
            List<JSONObject> orders = orders(s, body, customer.optString("customerId"));
            for (JSONObject order : orders) {
                sales += order.optDouble("totalAmount");
                profit += order.optDouble("totalAmount");
                JSONArray lines = order.getJSONArray("goods");
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject goods = s.store.find("goods", "itemId", lines.getJSONObject(i).opt("itemId"));
                    profit -= lines.getJSONObject(i).optDouble("quantity") * (goods == null ? 0 : goods.optDouble("cost", 0));
                }
            }
            rank.add(new JSONObject().put("customerId", customer.optString("customerId")).put("customerName", customer.optString("customerName"))
                    .put("saleAmount", sales).put("saleProfit", profit).put("orderNum", orders.size())
                    .put("arrears", customer.optDouble("debt", 0)).put("balance", customer.optDouble("balance", 0)));
        }
        String field = body.optString("orderField", "saleAmount");
        Comparator<JSONObject> order = Comparator.comparingDouble(row -> row.optDouble(field));
        rank.sort("ASC".equals(body.optString("order")) ? order : order.reversed());
        return rank;
    }

    /** The customer's valid sales orders of the store dated within startTime..endTime (ms). */
    private static List<JSONObject> orders(BackendServer s, JSONObject body, String customerId) {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : s.store.rows("salesOrders")) {
            long date = order.optLong("orderDate") * 1000;
            if (order.optString("groupId").equals(body.optString("groupId")) && order.optString("customerId").equals(customerId)
                    && order.optInt("status", 1) == 1 && date >= body.optLong("startTime") && date <= body.optLong("endTime")) {
                orders.add(order);
            }
        }
        return orders;
    }
}
