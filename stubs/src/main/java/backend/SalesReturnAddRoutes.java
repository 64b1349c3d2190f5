// Part of the backend stand-in (see BackendServer): the sales orders to return against, and
// creating a sales return.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class SalesReturnAddRoutes {
    static void register(final BackendServer s) {
        s.store.load("salesreturnadd.json");

        // The store's valid sales orders, in the shape of the app's GoodsoutListBean:
        // dates in ms, the customer's account (debt minus balance), the order's points, discount
        // and packages (table salesOrderExtras).
        s.route("goodsoutorder/get-goods-out-order-for-return", request -> {
            JSONArray orders = new JSONArray();
            for (JSONObject order : s.store.rows("salesOrders")) {
                if (order.optString("groupId").equals(request.body.optString("groupId")) && order.optInt("status", 1) == 1) {
                    orders.put(forReturn(s, order));
                }
            }
            return orders;
        });

        // Stores the return in salesReturns (dates in seconds), lowers the customer's debt by the
        // offset, adds a refund kept on account (billType 2) to the balance and puts the returned
        // goods back into stock. The request names no user: the return is filed under the sales
        // order's creator.
        s.route("goodsoutorderreturn/add-goods-out-order-return-new-with-app-v440", request -> {
            JSONObject p = request.body;
            JSONObject order = s.store.find("salesOrders", "orderId", p.optString("orderId"));
            if (order == null || !order.optString("groupId").equals(p.optString("groupId"))) {
                throw new BackendServer.Fail(404, "销售单不存在");
            }
            JSONArray goods = new JSONArray(p.optString("goods", "[]"));
            JSONArray packages = new JSONArray(p.optString("packages", "[]"));
            if (goods.length() == 0 && packages.length() == 0) {
                throw new BackendServer.Fail(400, "请选择要退货物");
            }
            JSONArray storedGoods = new JSONArray();
            for (int i = 0; i < goods.length(); i++) {
                JSONObject line = goods.getJSONObject(i);
                restock(s, line, 1);
                storedGoods.put(new JSONObject().put("itemId", line.opt("itemId")).put("goodsName", line.optString("goodsName"))
                        .put("quantity", line.optDouble("quantity")).put("price", line.optDouble("price"))
                        .put("bagSale", line.optInt("bagSale")).put("outUnit", line.optString("outUnit")));
            }
            JSONArray storedPackages = new JSONArray();
            for (int i = 0; i < packages.length(); i++) {
                JSONObject pkg = packages.getJSONObject(i);
                JSONArray items = pkg.optJSONArray("goodsItems");
                for (int j = 0; items != null && j < items.length(); j++) {
                    restock(s, items.getJSONObject(j), pkg.optDouble("packageQuantity"));
                }
                storedPackages.put(new JSONObject().put("packageId", pkg.opt("packageId")).put("packageName", pkg.optString("packageName"))
                        .put("packageQuantity", pkg.optDouble("packageQuantity")).put("packagePrice", pkg.optDouble("packagePrice")));
            }
            JSONObject customer = s.store.find("customers", "customerId", p.optString("customerId"));
            if (customer != null) {
                customer.put("debt", customer.optDouble("debt") - p.optDouble("offsetArrears", 0));
                if (p.optInt("billType") == 2) {
                    customer.put("balance", customer.optDouble("balance") + p.optDouble("stayBack", 0));
                }
            }
            JSONObject user = s.store.find("users", "userId", order.optString("userId"));
            long id = s.store.nextId("salesReturns", "goodsOutOrderReturnId");
            s.store.table("salesReturns").put(new JSONObject().put("goodsOutOrderReturnId", id)
                    .put("groupId", p.optString("groupId")).put("orderId", order.opt("orderId"))
                    .put("customerId", p.optString("customerId")).put("customerName", p.optString("customerName"))
                    .put("userId", order.opt("userId")).put("userName", user == null ? "" : user.optString("userName"))
                    .put("billDate", p.optLong("billDate")).put("orderStatus", "1")
                    .put("totalAmount", p.optDouble("totalAmount")).put("offsetArrears", p.optDouble("offsetArrears"))
                    .put("stayBack", p.optDouble("stayBack")).put("billType", p.optInt("billType"))
                    .put("pointAmount", p.optInt("pointAmount")).put("description", p.optString("description"))
                    .put("goods", storedGoods).put("packages", storedPackages));
            return new JSONObject().put("code", 200).put("goodsOutOrderReturnId", id);
        });
    }

    private static JSONObject forReturn(BackendServer s, JSONObject order) throws Exception {
        JSONObject customer = s.store.find("customers", "customerId", order.optString("customerId"));
        JSONObject user = s.store.find("users", "userId", order.optString("userId"));
        JSONObject extra = s.store.find("salesOrderExtras", "orderId", order.optString("orderId"));
        JSONArray goods = new JSONArray();
        JSONArray lines = order.optJSONArray("goods");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject item = s.store.find("goods", "itemId", line.optString("itemId"));
            goods.put(new JSONObject().put("itemId", line.optString("itemId")).put("goodsName", line.optString("goodsName"))
                    .put("price", line.optString("price")).put("quantity", line.optString("quantity"))
                    .put("bagSale", line.optInt("bagSale")).put("type", "1").put("outUnit", line.optString("unit"))
                    .put("primaryUnit", item == null ? "" : item.optString("primaryUnit"))
                    .put("packingQuantity", item == null ? "1" : item.optString("packingQuantity", "1"))
                    .put("bulkQuantity", item == null ? "1" : item.optString("bulkQuantity", "1")));
        }
        double account = customer == null ? 0 : customer.optDouble("debt") - customer.optDouble("balance");
        return new JSONObject().put("orderId", order.optString("orderId")).put("billDate", order.optLong("orderDate") * 1000)
                .put("userName", user == null ? "" : user.optString("userName"))
                .put("customerId", order.optString("customerId")).put("customerName", order.optString("customerName"))
                .put("totalAmount", order.optString("totalAmount")).put("goodsOutAccount", String.valueOf(account))
                .put("discountAmount", extra == null ? "0" : extra.optString("discountAmount", "0"))
                .put("pointAmount", extra == null ? 0 : extra.optInt("pointAmount"))
                .put("packages", extra == null ? new JSONArray() : extra.optJSONArray("packages"))
                .put("goods", goods);
    }

    /** Adds the returned quantity (times the number of packages) back, in the good's stock unit. */
    private static void restock(BackendServer s, JSONObject line, double times) throws Exception {
        JSONObject item = s.store.find("goods", "itemId", line.optString("itemId"));
        if (item == null) {
            return;
        }
        double quantity = line.optDouble("quantity") * times;
        if (line.optInt("bagSale") == 1) {
            quantity = quantity / item.optDouble("packingQuantity", 1);
        } else if (line.optInt("bagSale") == 2) {
            quantity = quantity * item.optDouble("bulkQuantity", 1);
        }
        item.put("stock", item.optDouble("stock") + quantity);
    }
}
