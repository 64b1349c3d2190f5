// Part of the backend stand-in (see BackendServer): customers and their SMS.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Customers (seed table customers, with the detail fields of customerDetails): list, detail,
 * status, edit and account entries (customerAccounts). The app sees a customer as storeUserName
 * (seed customerName), screenName (phone) and account (debt - balance: a debt when positive).
 * The store's SMS sign and quota (seed stores smsSign, smsQuota: starts at 0 and is raised only by
 * a test), sending (charged per recipient, mobile numbers only) and the sent history (smsHistory).
 * Buying SMS goes to a billing stand-in that always answers unpaid.
 */
class CustomerRoutes {
    static void register(BackendServer s) {
        s.store.load("customer.json");
        s.route("customer/get-customer-list", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject customer : s.store.rows("customers")) {
                if (customer.optString("groupId").equals(req.body.optString("groupId"))) {
                    list.put(view(s, customer));
                }
            }
            return list;
        });
        s.route("customer/get-customer-detail", req -> view(s, customer(s, req.body)));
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
            customer.put("customerName", name);
            customer.put("phone", req.body.optString("screenName"));
            customer.put("note", req.body.optString("note"));
            return new JSONObject().put("result", "SUCCESS");
        });
        s.route("customer/get-customer-accounts", req -> {
            JSONObject customer = customer(s, req.body);
            JSONArray entries = new JSONArray();
            for (JSONObject entry : s.store.rows("customerAccounts")) {
                if (entry.optString("customerId").equals(customer.optString("customerId"))) {
                    entries.put(new JSONObject(entry.toString()).put("date", entry.optLong("date") * 1000));
                }
            }
            return new JSONObject().put("account", view(s, customer).getString("account")).put("entries", entries);
        });
        s.route("message/get-sms-quantity", req -> new JSONObject().put("quantity", smsAccount(s, req.body).optLong("smsQuota")));
        s.route("message/save-sms-sign", req -> {
            String sign = req.body.optString("sign").trim();
            if (sign.isEmpty()) {
                throw new BackendServer.Fail(400, "签名不能为空");
            }
            smsAccount(s, req.body).put("smsSign", sign);
            return new JSONObject().put("sign", sign);
        });
        s.route("message/send-sms", req -> {
            JSONObject account = smsAccount(s, req.body);
            JSONArray ids = req.body.getJSONArray("customerIds");
            String content = req.body.optString("content").trim();
            if (content.isEmpty() || ids.length() == 0) {
                throw new BackendServer.Fail(400, "短信内容或收信人为空");
            }
            List<String> names = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject customer = s.store.find("customers", "customerId", ids.get(i));
                if (customer == null || !customer.optString("phone").matches("1\\d{10}")) {
                    throw new BackendServer.Fail(400, "收信人手机号码无效");
                }
                names.add(customer.optString("customerName"));
            }
            long left = account.optLong("smsQuota");
            if (left < names.size()) {
                throw new BackendServer.Fail(400, "短信条数不足，请充值");
            }
            account.put("smsQuota", left - names.size());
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

    /** The customer as the app reads it: seed fields renamed, its customerDetails row added. */
    private static JSONObject view(BackendServer s, JSONObject customer) throws Exception {
        JSONObject view = new JSONObject(customer.toString());
        JSONObject details = s.store.find("customerDetails", "customerId", customer.opt("customerId"));
        if (details != null) {
            for (java.util.Iterator<String> keys = details.keys(); keys.hasNext(); ) {
                String key = keys.next();
                view.put(key, details.get(key));
            }
        }
        view.put("customerId", customer.optString("customerId"));
        view.put("storeUserName", customer.optString("customerName"));
        view.put("screenName", customer.optString("phone"));
        view.put("account", String.valueOf(customer.optDouble("debt", 0) - customer.optDouble("balance", 0)));
        return view;
    }

    private static JSONObject smsAccount(BackendServer s, JSONObject body) {
        JSONObject store = s.store.find("stores", "groupId", body.optString("groupId"));
        return store != null ? store : s.store.rows("stores").get(0);
    }
}
