// Part of the backend stand-in (see BackendServer): the stock list, an item's movements, stocktakes
// and the bills behind the movements.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class StockRoutes {
    /** Bill tables that move stock: table, id key, date key, movement type, sign of the goods lines. */
    private static final Object[][] SOURCES = {
            {"salesOrders", "orderId", "orderDate", 1, -1},
            {"goodsInOrders", "goodsInOrderId", "orderDate", 2, 1},
            {"salesReturns", "goodsOutOrderReturnId", "billDate", 5, 1},
            {"goodsInReturns", "goodsInOrderReturnId", "billDate", 6, -1},
            {"stocktakes", "stocktakeId", "billDate", 7, 1},
            {"frmLosses", "frmLossId", "billDate", 9, -1},
            {"adjustments", "relationId", "billDate", 21, 1},
            {"stockTransfers", "relationId", "billDate", 30, 1},
    };

    static void register(final BackendServer s) {
        s.store.load("stock.json");

        s.route("goodsstocktake/get-all-repertory-with-page", req -> {
            boolean negative = req.body.optBoolean("negative");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject goods : s.store.rows("goods")) {
                if (goods.optString("groupId").equals(req.body.optString("groupId")) && (!negative || goods.optDouble("stock") < 0)) {
                    list.add(stockRow(goods));
                }
            }
            return new JSONObject().put("count", list.size()).put("list", page(list, req.body));
        });

        s.route("goodsstocktake/get-single-goods-stocktake-detail-v380", req -> {
            JSONObject goods = need(s, "goods", "itemId", req.body.opt("itemId"));
            List<JSONObject> moves = movements(s, goods);
            return new JSONObject().put("repertoryQuantity", goods.optDouble("stock")).put("detailList", page(moves, req.body));
        });

        s.route("goodsstocktake/add-goods-stocktake", req -> {
            JSONObject goods = need(s, "goods", "itemId", req.body.opt("itemId"));
            double counted;
            try {
                counted = Double.parseDouble(req.body.optString("checkQuantity"));
            } catch (NumberFormatException e) {
                throw new BackendServer.Fail(400, "盘点数量无效");
            }
            double before = goods.optDouble("stock");
            long id = s.store.nextId("stocktakes", "stocktakeId");
            JSONObject line = new JSONObject().put("itemId", goods.get("itemId")).put("goodsName", goods.optString("goodsName"))
                    .put("quantity", counted - before).put("checkQuantity", counted).put("beforeQuantity", before)
                    .put("inPrice", req.body.optString("inPrice")).put("unit", goods.optString("primaryUnit"));
            s.store.table("stocktakes").put(new JSONObject().put("stocktakeId", id).put("groupId", req.body.optString("groupId"))
                    .put("billDate", req.body.optLong("billDate")).put("description", req.body.optString("description"))
                    .put("goods", new JSONArray().put(line)));
            boolean opening = goods.optString("beginningOfPeriod", "true").equals("true");
            goods.put("stock", counted).put("beginningOfPeriod", "true");
            if (!opening && Double.parseDouble(line.getString("inPrice")) > 0) {
                goods.put("cost", Double.parseDouble(line.getString("inPrice")));
            }
            return new JSONObject().put("code", 200).put("stocktakeId", id);
        });

        s.route("goodsstocktake/get-goods-stocktake-detail-by-id", req -> need(s, "stocktakes", "stocktakeId", req.body.opt("stocktakeId")));
        s.route("goodsoutorder/get-goods-out-order-detail", req -> need(s, "salesOrders", "orderId", req.body.opt("orderId")));
        s.route("goodsinorder/get-goods-in-order-detail", req -> need(s, "goodsInOrders", "goodsInOrderId", req.body.opt("goodsInOrderId")));
        s.route("goodsfrmloss/get-goods-frm-loss-detail-by-frmloss-id", req -> need(s, "frmLosses", "frmLossId", req.body.opt("frmLossId")));
        s.route("stocktransfer/get-stock-transfer-detail", req -> need(s, "stockTransfers", "relationId", req.body.opt("relationId")));
        s.route("goodsstocktake/get-adjust-repertory-detail", req -> need(s, "adjustments", "relationId", req.body.opt("relationId")));
    }

    /** A goods row in the shape of the app's stock bean; the cost is the stock's value at cost price. */
    private static JSONObject stockRow(JSONObject goods) throws Exception {
        double stock = goods.optDouble("stock");
        return new JSONObject().put("itemId", goods.opt("itemId")).put("name", goods.optString("goodsName"))
                .put("primaryUnit", goods.optString("primaryUnit")).put("accessoryUnit", goods.optString("accessoryUnit"))
                .put("packingQuantity", goods.optString("packingQuantity", "1")).put("bulkUnit", goods.optString("bulkUnit"))
                .put("bulkQuantity", goods.optString("bulkQuantity")).put("oneImageUrl", goods.optString("imageUrl"))
                .put("repertoryQuantity", stock).put("stockWarning", goods.optString("stockWarning"))
                .put("repertoryCost", Math.max(stock, 0) * goods.optDouble("cost", 0)).put("status", goods.optInt("status", 1))
                .put("beginningOfPeriod", goods.optString("beginningOfPeriod", "true"));
    }

    /** The item's movements, newest first, each with the stock after it (worked back from the current stock). */
    private static List<JSONObject> movements(BackendServer s, JSONObject goods) throws Exception {
        List<JSONObject> moves = new ArrayList<>();
        for (Object[] source : SOURCES) {
            for (JSONObject bill : s.store.rows((String) source[0])) {
                if (bill.optInt("status", 1) != 1 || bill.optInt("orderStatus", 1) != 1) {
                    continue;
                }
                int type = bill.optInt("type", (Integer) source[3]);
                JSONArray lines = bill.optJSONArray("goods");
                for (int i = 0; lines != null && i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    if (!line.optString("itemId").equals(goods.optString("itemId"))) {
                        continue;
                    }
                    JSONObject staff = s.store.find("staff", "userId", bill.opt("userId"));
                    moves.add(new JSONObject().put("billId", bill.optLong((String) source[1])).put("type", type)
                            .put("typeName", typeName(type)).put("userId", bill.optString("userId"))
                            .put("userName", staff == null ? "" : staff.optString("name"))
                            .put("billDate", bill.optLong((String) source[2]) * 1000)
                            .put("quantity", (Integer) source[4] * line.optDouble("quantity")));
                }
            }
        }
        moves.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("billDate")).reversed());
        double after = goods.optDouble("stock");
        for (JSONObject move : moves) {
            move.put("repertoryQuantity", after);
            after -= move.optDouble("quantity");
        }
        return moves;
    }

    private static String typeName(int type) {
        switch (type) {
            case 1:
                return "销售";
            case 2:
                return "进货";
            case 5:
                return "销售退货";
            case 6:
                return "进货退货";
            case 7:
                return "盘点";
            case 9:
                return "报损";
            case 21:
                return "库存调整";
            case 30:
                return "调拨出库";
            default:
                return "调拨入库";
        }
    }

    static JSONArray page(List<JSONObject> rows, JSONObject body) {
        int start = Math.max(body.optInt("start"), 0);
        int size = body.optInt("pageSize", 20);
        JSONArray page = new JSONArray();
        for (int i = start; i < rows.size() && i < start + size; i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    static JSONObject need(BackendServer s, String table, String key, Object value) throws Exception {
        JSONObject row = s.store.find(table, key, value);
        if (row == null) {
            throw new BackendServer.Fail(404, "单据不存在");
        }
        return row;
    }
}
