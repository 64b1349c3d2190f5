// Part of the backend stand-in (see BackendServer): the public calls of api/request.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The public calls of api/request: bonus, crops, handle orders and organisations, ID-card scans,
 * corporate look-ups, loans, debt SMS settings, pack properties and package stock. Outside services
 * are answered from the stored tables of api.json.
 */
public class ApiRoutes {

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "").put("data", data == null ? JSONObject.NULL : data);
    }

    static JSONArray page(List<JSONObject> rows, JSONObject body) {
        int pageNo = Math.max(body.optInt("pageNo", 1), 1);
        int pageSize = body.optInt("pageSize", 0) > 0 ? body.optInt("pageSize") : rows.size();
        JSONArray out = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < rows.size() && i < pageNo * pageSize; i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    static JSONObject need(Store st, String table, String key, Object value) throws Exception {
        for (JSONObject row : st.rows(table)) {
            if (same(row.opt(key), value)) {
                return row;
            }
        }
        throw new BackendServer.Fail(404, "记录不存在");
    }

    static List<JSONObject> where(Store st, String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : st.rows(table)) {
            if (value == null || same(row.opt(key), value)) {
                out.add(row);
            }
        }
        return out;
    }

    static boolean contains(JSONObject row, String key, String keyword) {
        return keyword == null || keyword.isEmpty() || row.optString(key).contains(keyword);
    }

    static JSONObject scanQuota(Store st, Object storeId) throws Exception {
        for (JSONObject row : st.rows("scanQuota")) {
            if (same(row.opt("storeId"), storeId)) {
                return row;
            }
        }
        JSONObject row = new JSONObject().put("storeId", String.valueOf(storeId)).put("unusedTimes", 0);
        st.table("scanQuota").put(row);
        return row;
    }

    static JSONObject recordScanOrder(Store st, JSONObject b, String payType) throws Exception {
        JSONObject order = new JSONObject().put("orderId", st.nextId("scanOrders", "orderId"))
                .put("storeId", String.valueOf(b.opt("storeId"))).put("quantity", b.getInt("quantity"))
                .put("totalPrice", b.getDouble("totalPrice")).put("payType", payType)
                .put("createDate", System.currentTimeMillis());
        st.table("scanOrders").put(order);
        JSONObject quota = scanQuota(st, b.opt("storeId"));
        quota.put("unusedTimes", quota.getInt("unusedTimes") + b.getInt("quantity"));
        return order;
    }

    static void register(final BackendServer s) {
        final Store st = s.store;
        st.load("api.json");

        // 奖励: getBonus draws the bonus of an order type for the operator, openBonus opens it once.
        s.route("bonus/getBonus", req -> {
            JSONObject rule = need(st, "bonusRules", "orderType", req.body.opt("orderType"));
            JSONObject bonus = new JSONObject().put("bonusStreamId", st.nextId("bonuses", "bonusStreamId"))
                    .put("groupId", req.body.optString("groupId")).put("orderType", rule.get("orderType"))
                    .put("operatorUserId", req.body.optString("operatorUserId"))
                    .put("amount", rule.getDouble("amount")).put("opened", false);
            st.table("bonuses").put(bonus);
            return ok(bonus);
        });
        s.route("bonus/openBonus", req -> {
            JSONObject bonus = need(st, "bonuses", "bonusStreamId", req.body.opt("bonusStreamId"));
            if (!same(bonus.opt("groupId"), req.body.opt("groupId"))) {
                throw new BackendServer.Fail(403, "无权领取该红包");
            }
            if (bonus.getBoolean("opened")) {
                throw new BackendServer.Fail(400, "红包已领取");
            }
            bonus.put("opened", true);
            return ok(bonus);
        });

        // 作物
        s.route("constant/queryCropTree", req -> {
            JSONArray tree = new JSONArray();
            for (JSONObject top : where(st, "crops", "parentId", 0)) {
                tree.put(new JSONObject(top.toString()).put("children", new JSONArray(where(st, "crops", "parentId", top.get("cropId")))));
            }
            return ok(tree);
        });
        s.route("user/getAllCropByKeyword", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject crop : st.rows("crops")) {
                if (crop.getInt("parentId") != 0 && contains(crop, "name", req.body.optString("keyword"))) {
                    out.put(crop);
                }
            }
            return ok(out);
        });
        s.route("user/getAllCustomerCrop", req -> ok(new JSONArray(where(st, "customerCrops", "storeId", req.body.opt("storeId")))));

        // 办理单
        s.route("handle/addHandle", req -> {
            JSONObject order = new JSONObject(req.body.toString())
                    .put("handleOrderId", st.nextId("handleOrders", "handleOrderId")).put("revoked", false);
            st.table("handleOrders").put(order);
            return ok(order);
        });
        s.route("handle/revokeHandleOrder", req -> {
            JSONObject order = need(st, "handleOrders", "handleOrderId", req.body.opt("handleOrderId"));
            if (order.getBoolean("revoked")) {
                throw new BackendServer.Fail(400, "办理单已撤销");
            }
            return ok(order.put("revoked", true));
        });
        s.route("handle/canHandleTypes", req -> ok(new JSONArray(st.rows("handleTypes"))));
        s.route("handle/handleOrderDetail", req -> ok(need(st, "handleOrders", "handleOrderId", req.body.opt("handleOrderId"))));
        s.route("handle/handleOrderList", req -> {
            JSONObject b = req.body;
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : where(st, "handleOrders", "storeId", b.opt("storeId"))) {
                long date = o.optLong("orderDate");
                if ((b.has("handleStartDate") && date < b.getLong("handleStartDate"))
                        || (b.has("handleEndDate") && date > b.getLong("handleEndDate"))
                        || (o.getBoolean("revoked") && !b.optBoolean("showRevoke"))
                        || !(contains(o, "handleOrgName", b.optString("keyword")) || contains(o, "description", b.optString("keyword")))) {
                    continue;
                }
                rows.add(o);
            }
            return ok(page(rows, b));
        });
        s.route("handle/updateHandleOrder", req -> ok(need(st, "handleOrders", "handleOrderId", req.body.opt("handleOrderId"))
                .put("description", req.body.optString("description"))));

        // 办理机构
        s.route("handleorg/addHandle", req -> {
            JSONObject org = new JSONObject(req.body.toString())
                    .put("handleOrgId", st.nextId("handleOrgs", "handleOrgId")).put("status", 0);
            st.table("handleOrgs").put(org);
            return ok(org);
        });
        s.route("handleorg/selectStoreHandles", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : where(st, "handleOrgs", "storeId", req.body.opt("storeId"))) {
                if (contains(o, "handleOrgName", req.body.optString("keyword"))
                        && (!req.body.has("status") || same(o.opt("status"), req.body.opt("status")))) {
                    rows.add(o);
                }
            }
            return ok(page(rows, req.body));
        });

        // 身份证扫描: paid times, starting at 0, raised only by recorded orders.
        s.route("idcardscan/unusedTimes", req -> ok(scanQuota(st, req.body.opt("storeId"))));
        s.route("idcardscan/getIdCardScanOrderParams", req -> ok(new JSONArray(st.rows("scanPackages"))));
        s.route("idcardscan/addIdCardScanOrder", req -> ok(recordScanOrder(st, req.body, "online")));
        s.route("idcardscan/addIdCardScanOrderByWallet", req -> {
            JSONObject wallet = need(st, "wallets", "storeId", req.body.opt("storeId"));
            double price = req.body.getDouble("totalPrice");
            if (wallet.getDouble("balance") < price) {
                throw new BackendServer.Fail(400, "钱包余额不足");
            }
            wallet.put("balance", wallet.getDouble("balance") - price);
            return ok(recordScanOrder(st, req.body, "wallet"));
        });
        s.route("idcardscan/addHistory", req -> ok(page(where(st, "scanOrders", "storeId", req.body.opt("storeId")), req.body)));
        s.route("idcardscan/bdIdCardScanHistory", req -> ok(page(where(st, "scanHistory", "storeId", req.body.opt("storeId")), req.body)));
        // The recognition service is not rebuilt: the image's bytes carry the card number.
        s.route("idcardscan/bdIdCardScan", req -> {
            String storeId = new String(req.part("storeId"), StandardCharsets.UTF_8);
            JSONObject quota = scanQuota(st, storeId);
            if (quota.getInt("unusedTimes") <= 0) {
                throw new BackendServer.Fail(400, "扫描次数不足");
            }
            JSONObject card = need(st, "idCards", "idCardNo", new String(req.part("img1"), StandardCharsets.UTF_8).trim());
            quota.put("unusedTimes", quota.getInt("unusedTimes") - 1);
            st.table("scanHistory").put(new JSONObject(card.toString()).put("storeId", storeId)
                    .put("scanDate", System.currentTimeMillis()));
            return new JSONObject(card.toString()).put("code", 200).put("msg", "");
        });
        s.route("idcardscan/jdwxIdCardScan", req -> {
            JSONObject card = st.find("idCards", "idCardNo", req.body.optString("idCardNo"));
            return ok(new JSONObject().put("match", card != null && card.getString("name").equals(req.body.optString("name"))));
        });
        s.route("idcardscan/jdwxIdCardScanQuickSaveCustomer", req -> {
            JSONObject b = req.body;
            JSONObject customer = b.has("customerId") ? need(st, "customers", "customerId", b.opt("customerId")) : null;
            if (customer == null) {
                customer = new JSONObject().put("customerId", st.nextId("customers", "customerId"))
                        .put("storeId", b.opt("storeId")).put("groupId", b.opt("storeId"));
                st.table("customers").put(customer);
            }
            customer.put("customerName", b.optString("name")).put("idCardNo", b.optString("idCardNo"));
            return ok(customer);
        });
        s.route("corporate/aqcSearchByPid", req -> ok(need(st, "corporates", "pid", req.body.opt("pid"))));
        s.route("corporate/aqcSearchByName", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : st.rows("corporates")) {
                if (contains(c, "name", req.body.optString("keyword"))) {
                    out.put(c);
                }
            }
            return ok(out);
        });

        // 贷款: entryPoint opens the merchant's loan account, isOpen reads it, loanList lists loans.
        s.route("loan/entryPoint", req -> {
            JSONObject account = st.find("loanAccounts", "merchantSn", req.body.optString("merchantSn"));
            if (account == null) {
                long accountNo = st.nextId("loanAccounts", "accountNo");
                account = new JSONObject().put("accountNo", accountNo).put("fundsAccountId", "FA" + accountNo)
                        .put("merchantSn", req.body.optString("merchantSn"))
                        .put("bankAccountPhoneNo", req.body.optString("bankAccountPhoneNo"));
                st.table("loanAccounts").put(account);
            }
            return ok(account);
        });
        s.route("loan/isOpen", req -> ok(new JSONObject().put("isOpen",
                st.find("loanAccounts", "merchantSn", req.body.optString("merchantSn")) != null)));
        s.route("loan/loanList", req -> ok(new JSONArray(where(st, "loans", "fundsAccountId", req.body.opt("fundsAccountId")))));

        // 欠款提醒短信设置
        s.route("organization/get-debt-sms-per-month", req -> {
            JSONObject row = st.find("debtSms", "storeId", String.valueOf(req.body.opt("storeId")));
            return ok(row != null ? row : new JSONObject().put("debtSmsPerMonth", 0).put("debtSmsNote", ""));
        });
        s.route("organization/update-debt-sms-per-month", req -> {
            String storeId = String.valueOf(req.body.opt("storeId"));
            JSONObject row = st.find("debtSms", "storeId", storeId);
            if (row == null) {
                row = new JSONObject().put("storeId", storeId);
                st.table("debtSms").put(row);
            }
            return ok(row.put("debtSmsPerMonth", req.body.getInt("debtSmsPerMonth"))
                    .put("debtSmsNote", req.body.optString("debtSmsNote")));
        });

        // 商品属性
        s.route("packproperty/getAllProperty", req -> ok(new JSONArray(st.rows("properties"))));
        s.route("packproperty/getChildProperty", req -> ok(new JSONArray(where(st, "properties", "parentPropertyId", req.body.opt("parentPropertyId")))));

        // 套餐库存: how many whole packages the stock of its items makes up (flat reply).
        s.route("goodsstocktake/get-package-item-repertory", req -> {
            JSONObject pack = need(st, "goodsPackages", "packageId", req.body.opt("packageId"));
            long stock = Long.MAX_VALUE;
            JSONArray items = pack.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                stock = Math.min(stock, (long) Math.floor(need(st, "goods", "itemId", item.get("itemId")).getDouble("stock") / item.getDouble("quantity")));
            }
            return new JSONObject().put("packageRepertory", Math.max(stock, 0));
        });
    }
}
