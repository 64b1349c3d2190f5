// Part of the backend stand-in (see BackendServer): the farm-input report.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 农资上报: the report data of a store is a row per sale of a registered farm input (report.json
 * farmInputs), with a reported flag (reportedData). Reporting needs the store's report key; the
 * provincial platform itself is not rebuilt, a report is accepted and recorded in reportHistory.
 */
public class ReportRoutes {

    /** Every sales line of a registered farm input of the store, with its dataId. */
    static List<JSONObject> reportRows(Store st, String groupId) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : st.rows("salesOrders")) {
            JSONArray goods = order.optJSONArray("goods");
            for (int i = 0; order.optString("groupId").equals(groupId) && goods != null && i < goods.length(); i++) {
                JSONObject line = goods.getJSONObject(i);
                JSONObject input = st.find("farmInputs", "itemId", line.optString("itemId"));
                if (input != null) {
                    rows.add(new JSONObject().put("dataId", order.getLong("orderId") * 100 + i + 1)
                            .put("goodsName", line.optString("goodsName")).put("registrationNo", input.getString("registrationNo"))
                            .put("quantity", line.optString("quantity") + line.optString("unit"))
                            .put("customerName", order.optString("customerName")).put("saleDate", order.getLong("orderDate") * 1000));
                }
            }
        }
        return rows;
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "").put("data", data);
    }

    static void register(BackendServer s) {
        final Store st = s.store;
        st.load("report.json");
        s.serveFile("report/help.html", "<html><body><h3>上报说明</h3><p>选择日期查询未上报的农资销售数据，勾选后一键上报。</p></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        s.serveFile("report/fail-reason.html", "<html><body><h3>上报失败原因</h3><p>未设置上报密钥或数据已上报。</p></body></html>"
                .getBytes(StandardCharsets.UTF_8));

        // Not yet reported rows of the range (ms).
        s.route("report/get-report-data", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject row : reportRows(st, req.body.optString("groupId"))) {
                long date = row.getLong("saleDate");
                if (date >= req.body.optLong("reportStartDate") && date <= req.body.optLong("reportEndDate")
                        && st.find("reportedData", "dataId", row.get("dataId")) == null) {
                    out.put(row);
                }
            }
            return ok(out);
        });

        // Reports the ids (range in seconds): 201 while the store has no report key, 600 when an id
        // is unknown or already reported.
        s.route("report/report-data", req -> {
            String storeId = req.body.optString("storeId");
            if (st.find("reportKeys", "storeId", storeId) == null) {
                return new JSONObject().put("code", 201).put("msg", "请先设置上报密钥");
            }
            List<JSONObject> rows = reportRows(st, storeId);
            JSONArray ids = req.body.getJSONArray("dataIdList");
            for (int i = 0; i < ids.length(); i++) {
                boolean known = false;
                for (JSONObject row : rows) {
                    known |= row.getLong("dataId") == ids.getLong(i);
                }
                if (!known || st.find("reportedData", "dataId", ids.getLong(i)) != null) {
                    throw new BackendServer.Fail(600, "数据不存在或已上报");
                }
            }
            long reportId = st.nextId("reportHistory", "reportId");
            for (JSONObject row : rows) {
                for (int i = 0; i < ids.length(); i++) {
                    if (row.getLong("dataId") == ids.getLong(i)) {
                        st.table("reportedData").put(row.put("storeId", storeId).put("reportId", reportId)
                                .put("source", req.body.optInt("source")));
                    }
                }
            }
            JSONObject store = st.find("stores", "groupId", storeId);
            st.table("reportHistory").put(new JSONObject().put("reportId", reportId).put("storeId", storeId)
                    .put("storeName", store == null ? "" : store.optString("storeName")).put("source", req.body.optInt("source"))
                    .put("type", req.body.optInt("type")).put("reportStartDate", req.body.optLong("reportStartDate"))
                    .put("reportEndDate", req.body.optLong("reportEndDate")).put("reportDate", System.currentTimeMillis() / 1000)
                    .put("reportDataNum", ids.length()));
            return new JSONObject().put("code", 200).put("msg", "上报成功");
        });

        s.route("report/get-report-history", req -> {
            JSONArray out = new JSONArray();
            List<JSONObject> rows = st.rows("reportHistory");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JSONObject row = rows.get(i);
                if (row.optString("storeId").equals(req.body.optString("storeId")) && row.optInt("source") == req.body.optInt("source")) {
                    out.put(row);
                }
            }
            return ok(out);
        });

        s.route("report/get-reported-data", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject row : st.rows("reportedData")) {
                if (row.optString("storeId").equals(req.body.optString("storeId")) && row.optInt("source") == req.body.optInt("source")) {
                    out.put(row);
                }
            }
            return ok(out);
        });

        s.route("report/save-report-key", req -> {
            String key = req.body.optString("reportKey").trim();
            if (key.isEmpty()) {
                throw new BackendServer.Fail(400, "请输入上报密钥");
            }
            JSONObject row = st.find("reportKeys", "storeId", req.body.optString("storeId"));
            if (row == null) {
                row = new JSONObject().put("storeId", req.body.optString("storeId"));
                st.table("reportKeys").put(row);
            }
            row.put("reportKey", key);
            return ok(null);
        });
    }
}
