// Part of the backend stand-in (see BackendServer): the store's goods, an item's stock and its
// last prices.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class GoodsRoutes {
    static void register(final BackendServer s) {
        s.route("goodsitem/get-goods-items", request -> {
            JSONArray items = new JSONArray();
            for (JSONObject good : s.store.rows("goods")) {
                if (good.optString("groupId").equals(request.body.optString("groupId"))) {
                    items.put(new JSONObject()
                            .put("itemId", good.optString("itemId"))
                            .put("name", good.optString("goodsName"))
                            .put("primaryUnit", good.optString("primaryUnit"))
                            .put("salesGuidancePrice", good.optString("price"))
                            .put("packingQuantity", good.optString("packingQuantity"))
                            .put("accessoryUnit", good.optString("accessoryUnit"))
                            .put("bulkUnit", good.optString("bulkUnit"))
                            .put("bulkQuantity", good.optString("bulkQuantity"))
                            .put("bulkPrice", good.optString("bulkPrice"))
                            .put("categoryName", good.optString("categoryName"))
                            .put("barCode", good.optString("barCode"))
                            .put("traceCode", good.optString("traceCode"))
                            .put("bagSale", good.optInt("bagSale"))
                            .put("beginningOfPeriod", good.optString("beginningOfPeriod", "true")));
                }
            }
            return items;
        });

        s.route("goodsitem/get-batch-config", request -> {
            JSONObject store = s.store.find("stores", "groupId", request.body.optString("groupId"));
            return new JSONObject().put("batchRequired", store != null && store.optBoolean("batchRequired"));
        });

        s.route("goodsstocktake/get-item-repertory", request -> {
            JSONObject good = good(s, request.body.optString("itemId"));
            return new JSONObject().put("itemIdRepertory", good.optString("stock"))
                    .put("batchNumber", good.optString("batchNumber"));
        });

        // The last goods-in price is the item's cost.
        s.route("goodsinorder/get-item-las-in-price", request -> {
            JSONObject good = good(s, request.body.optString("itemId"));
            return new JSONObject().put("isIn", good.has("cost") ? 1 : 0).put("price", good.optString("cost"));
        });

        // The price of the item in the customer's latest sales order.
        s.route("goodsout/get-last-out-price", request -> {
            JSONObject reply = new JSONObject().put("isSale", false);
            long latest = Long.MIN_VALUE;
            for (JSONObject order : s.store.rows("salesOrders")) {
                JSONArray goods = order.optJSONArray("goods");
                for (int i = 0; goods != null && i < goods.length(); i++) {
                    JSONObject line = goods.getJSONObject(i);
                    if (order.optString("customerId").equals(request.body.optString("customerId"))
                            && line.optString("itemId").equals(request.body.optString("itemId"))
                            && order.optLong("orderDate") > latest) {
                        latest = order.optLong("orderDate");
                        reply.put("isSale", true).put("lastOutPrice", line.optString("price"));
                    }
                }
            }
            return reply;
        });
    }

    private static JSONObject good(BackendServer s, String itemId) throws BackendServer.Fail {
        JSONObject good = s.store.find("goods", "itemId", itemId);
        if (good == null) {
            throw new BackendServer.Fail(404, "商品不存在");
        }
        return good;
    }
}
