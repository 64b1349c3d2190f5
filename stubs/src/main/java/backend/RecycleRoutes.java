// Part of the backend stand-in (see BackendServer): recycling devices and their takings, by phone.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class RecycleRoutes {
    static void register(final BackendServer s) {
        s.store.load("recycle.json");

        s.route("weixin/myDeviceList", request -> {
            List<JSONObject> devices = devices(s, request.body);
            int size = request.body.optInt("pageSize", 20);
            int from = Math.max(0, (request.body.optInt("page", 1) - 1) * size);
            JSONArray content = new JSONArray();
            for (int i = from; i < Math.min(from + size, devices.size()); i++) {
                content.put(devices.get(i));
            }
            return ok(new JSONObject().put("content", content));
        });

        s.route("weixin/myDeviceInfo", request -> {
            List<Long> ids = new ArrayList<>();
            for (JSONObject device : devices(s, request.body)) {
                ids.add(device.getLong("virtualId"));
            }
            return ok(summary(s, ids));
        });

        s.route("weixin/myDeviceStreamList", request -> {
            long id = device(s, request.body);
            List<JSONObject> streams = new ArrayList<>();
            for (JSONObject row : s.store.rows("recycleStreams")) {
                if (row.getLong("virtualId") == id) {
                    streams.add(row);
                }
            }
            streams.sort((a, b) -> Long.compare(b.optLong("receiveTime"), a.optLong("receiveTime")));
            int size = request.body.optInt("pageSize", 20);
            int from = Math.max(0, (request.body.optInt("page", 1) - 1) * size);
            JSONArray data = new JSONArray();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int i = from; i < Math.min(from + size, streams.size()); i++) {
                JSONObject row = streams.get(i);
                data.put(new JSONObject().put("receiveDate", format.format(new Date(row.getLong("receiveTime") * 1000)))
                        .put("receiveName", row.getString("receiveName"))
                        .put("receiveAmount", row.getDouble("receiveAmount"))
                        .put("receiveProductName", row.getString("receiveProductName")));
            }
            return ok(data);
        });

        s.route("weixin/myDeviceStreamInfo", request -> {
            List<Long> ids = new ArrayList<>();
            ids.add(device(s, request.body));
            return ok(summary(s, ids));
        });
    }

    /** The phone's devices; an empty phone is refused. */
    private static List<JSONObject> devices(BackendServer s, JSONObject body) throws Exception {
        String phone = body.optString("phone");
        if (phone.isEmpty()) {
            throw new BackendServer.Fail(400, "手机号不能为空");
        }
        List<JSONObject> devices = new ArrayList<>();
        for (JSONObject row : s.store.rows("recycleDevices")) {
            if (phone.equals(row.getString("phone"))) {
                devices.add(row);
            }
        }
        return devices;
    }

    /** The virtualId asked for, when that device belongs to the phone. */
    private static long device(BackendServer s, JSONObject body) throws Exception {
        for (JSONObject device : devices(s, body)) {
            if (device.getLong("virtualId") == body.optLong("virtualId")) {
                return device.getLong("virtualId");
            }
        }
        throw new BackendServer.Fail(400, "设备不存在");
    }

    /** Takings of this month and of today for the devices: amount, count, distinct payers. */
    private static JSONObject summary(BackendServer s, List<Long> ids) throws Exception {
        SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        Date now = new Date();
        double monthAmount = 0;
        double todayAmount = 0;
        int count = 0;
        Set<String> people = new HashSet<>();
        for (JSONObject row : s.store.rows("recycleStreams")) {
            Date time = new Date(row.getLong("receiveTime") * 1000);
            if (ids.contains(row.getLong("virtualId")) && month.format(time).equals(month.format(now))) {
                monthAmount += row.getDouble("receiveAmount");
                count++;
                people.add(row.getString("receiveName"));
                if (day.format(time).equals(day.format(now))) {
                    todayAmount += row.getDouble("receiveAmount");
                }
            }
        }
        return new JSONObject().put("monthTotalAmount", String.format(Locale.US, "%.2f", monthAmount))
                .put("monthTotalCount", count).put("monthTotalPeople", people.size())
                .put("todayTotalAmount", String.format(Locale.US, "%.2f", todayAmount));
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", 200).put("msg", "成功").put("data", data);
    }
}
