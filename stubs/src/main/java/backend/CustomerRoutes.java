// Part of the backend stand-in (see BackendServer): customers and their SMS (area D).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Customers (seed table customers): list, detail, status, edit and account entries
 * (customerAccounts); the store's SMS account (smsAccounts: sign and quota, which starts at 0 and
 * is raised only by a test), sending (charged per recipient, mobile numbers only) and the sent
 * history (smsHistory). Buying SMS goes to a billing stand-in that always answers unpaid.
 */
class CustomerRoutes {
    static void register(BackendServer s) {
        s.store.load("customer.json");
        for (JSONObject entry : s.store.rows("customerAccounts")) {
            GoodsInReturnRoutes.secondsToMillis(entry, "date");
        }
        s.route("customer/get-customer-list", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject customer : s.store.rows("customers")) {
                list.put(customer);
            }
            return list;
        });
        s.route("customer/get-customer-detail", req -> customer(s, req.body));
        s.route("customer/update-customer-status", req -> {
            customer(s, req.body).put("status", req.body.getInt("status") == 1 ? 1 : 0);
            return new JSONObject().put("result", "SUCCESS");
        });
        s.route("customer/update-customer", req -> {
            JSONObject customer = customer(s, req.body);
            String name = req.body.optString("storeUserName").trim();
            if (name.isEmpty()) {
                throw new BackendServer.Fail(400, "客户姓名不能为空");
            }
            customer.put("storeUserName", name);
            customer.put("screenName", req.body.optString("screenName"));
            customer.put("note", req.body.optString("note"));
            return new JSONObject().put("result", "SUCCESS");
        });
        s.route("customer/get-customer-accounts", req -> {
            JSONObject customer = customer(s, req.body);
            JSONArray entries = new JSONArray();
            for (JSONObject entry : s.store.rows("customerAccounts")) {
                if (entry.optString("customerId").equals(customer.optString("customerId"))) {
                    entries.put(entry);
                }
            }
            return new JSONObject().put("account", customer.optString("account", "0")).put("entries", entries);
        });
        s.route("message/get-sms-quantity", req -> new JSONObject().put("quantity", smsAccount(s).optLong("quantity")));
        s.route("message/save-sms-sign", req -> {
            String sign = req.body.optString("sign").trim();
            if (sign.isEmpty()) {
                throw new BackendServer.Fail(400, "签名不能为空");
            }
            smsAccount(s).put("sign", sign);
            return new JSONObject().put("sign", sign);
        });
        s.route("message/send-sms", req -> {
            JSONObject account = smsAccount(s);
            JSONArray ids = req.body.getJSONArray("customerIds");
            String content = req.body.optString("content").trim();
            if (content.isEmpty() || ids.length() == 0) {
                throw new BackendServer.Fail(400, "短信内容或收信人为空");
            }
            List<String> names = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject customer = s.store.find("customers", "customerId", ids.get(i));
                if (customer == null || !customer.optString("screenName").matches("1\\d{10}")) {
                    throw new BackendServer.Fail(400, "收信人手机号码无效");
                }
                names.add(customer.optString("storeUserName"));
            }
            long left = account.optLong("quantity");
            if (left < names.size()) {
                throw new BackendServer.Fail(400, "短信条数不足，请充值");
            }
            account.put("quantity", left - names.size());
            s.store.table("smsHistory").put(new JSONObject().put("names", new JSONArray(names))
                    .put("createDate", System.currentTimeMillis()).put("note", req.body.optString("sign"))
                    .put("content", content).put("smsType", req.body.optInt("smsType"))
                    .put("messageType", req.body.optInt("messageType")));
            return new JSONObject().put("result", "SUCCESS").put("quantity", left - names.size());
        });
        s.route("message/get-sms-history", req -> {
            JSONArray history = new JSONArray();
            List<JSONObject> rows = s.store.rows("smsHistory");
            for (int i = rows.size() - 1; i >= 0; i--) {
                history.put(rows.get(i));
            }
            return history;
        });
        s.route("message/buy-sms-package", req -> {
            throw new BackendServer.Fail(402, "支付未完成");
        });
    }

    private static JSONObject customer(BackendServer s, JSONObject body) throws BackendServer.Fail {
        JSONObject customer = s.store.find("customers", "customerId", body.opt("customerId"));
        if (customer == null) {
            throw new BackendServer.Fail(404, "客户不存在");
        }
        return customer;
    }

    private static JSONObject smsAccount(BackendServer s) {
        return s.store.rows("smsAccounts").get(0);
    }
}
