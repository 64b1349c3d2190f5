// Part of the backend stand-in (see BackendServer): goods-in return orders.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * Goods-in return orders (table goodsInReturns, from goodsinreturn.json, dates in epoch seconds like
 * every seed table; StockRoutes lists them in the stock history as type 6): the detail by id and the
 * revoke. A return took goods out of stock, offset part of the store's arrears to the supplier
 * (offsetArrearsAmount) and settled the rest in cash (billType 1) or as the supplier's prepayment
 * to the store (billType 2). Revoking undoes all three.
 */
class GoodsInReturnRoutes {
    static void register(BackendServer s) {
        s.store.load("goodsinreturn.json");
        s.route("goodsinorderreturn/get-goods-in-order-return-detail-by-order-id-v350", req -> {
            JSONObject order = order(s, req.body);
            JSONObject detail = new JSONObject(order.toString());
            JSONObject supplier = s.store.find("suppliers", "supplierId", order.opt("supplierId"));
            detail.put("supplierName", supplier == null ? "" : supplier.optString("supplierName"));
            detail.put("billDate", String.valueOf(order.optLong("billDate") * 1000));
            return detail;
        });
        s.route("goodsinorderreturn/revoke-goods-in-order-return", req -> {
            JSONObject order = order(s, req.body);
            if (order.optInt("orderStatus") == 2) {
                throw new BackendServer.Fail(400, "该退货单已撤销");
            }
            JSONObject supplier = s.store.find("suppliers", "supplierId", order.opt("supplierId"));
            BigDecimal offset = new BigDecimal(order.optString("offsetArrearsAmount", "0"));
            BigDecimal rest = new BigDecimal(order.getString("totalAmount")).subtract(offset);
            if (order.optInt("billType") == 2 && rest.signum() > 0) {
                BigDecimal prepaid = BigDecimal.valueOf(supplier.optDouble("prepaid", 0));
                if (prepaid.compareTo(rest) < 0) {
                    throw new BackendServer.Fail(400, "账户余额不足，无法撤销");
                }
                supplier.put("prepaid", prepaid.subtract(rest).doubleValue());
            }
            supplier.put("arrears", BigDecimal.valueOf(supplier.optDouble("arrears", 0)).add(offset).doubleValue());
            JSONArray goods = order.getJSONArray("goods");
            for (int i = 0; i < goods.length(); i++) {
                JSONObject line = goods.getJSONObject(i);
                JSONObject item = s.store.find("goods", "itemId", line.opt("itemId"));
                if (item != null) {
                    item.put("stock", item.optDouble("stock", 0) + line.getDouble("quantity"));
                }
            }
            JSONObject user = s.store.rows("users").isEmpty() ? new JSONObject() : s.store.rows("users").get(0);
            order.put("orderStatus", 2);
            order.put("revokeUser", user.optString("userName"));
            order.put("revokeDate", System.currentTimeMillis());
            return new JSONObject().put("result", "SUCCESS");
        });
        s.route("supplier/get-supplier-arrears", req -> {
            JSONObject supplier = s.store.find("suppliers", "supplierId", req.body.opt("supplierId"));
            if (supplier == null) {
                throw new BackendServer.Fail(404, "供应商不存在");
            }
            return new JSONObject().put("supplierName", supplier.optString("supplierName"))
                    .put("arrears", supplier.optString("arrears", "0")).put("prepaid", supplier.optString("prepaid", "0"));
        });
    }

    private static JSONObject order(BackendServer s, JSONObject body) throws BackendServer.Fail {
        JSONObject order = s.store.find("goodsInReturns", "goodsInOrderReturnId", body.opt("goodsInOrderReturnId"));
        if (order == null) {
            throw new BackendServer.Fail(404, "退货单不存在");
        }
        return order;
    }

}
