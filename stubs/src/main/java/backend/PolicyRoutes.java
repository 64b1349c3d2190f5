// Part of the backend stand-in (see BackendServer): policies, feedback, the image upload and token renewal.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class PolicyRoutes {
    static void register(final BackendServer s) {
        s.store.load("policy.json");
        // The picture of a seeded reply (policy.json): a plain green square.
        try (InputStream picture = PolicyRoutes.class.getResourceAsStream("/backend/reply-picture.png")) {
            s.serveFile("images/reply-picture.png", picture.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        s.route("policy/getPolicyList", request -> page(s.store.rows("policies"), request.body));

        s.route("policy/getFeedbackList", request -> {
            List<JSONObject> rows = s.store.rows("feedbacks");
            rows.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
            return page(rows, request.body);
        });

        s.route("policy/getPolicyDetail", request -> {
            JSONObject policy = s.store.find("policies", "id", request.body.optString("id"));
            if (policy == null) {
                throw new BackendServer.Fail(404, "政策资料不存在");
            }
            policy.put("pageView", policy.optInt("pageView") + 1);
            return new JSONObject().put("code", 200).put("data", policy);
        });

        s.route("policy/addFeedback", request -> {
            JSONObject body = request.body;
            String[] types = {"咨询", "求助", "其他"};
            int type = body.optInt("feedbackType");
            if (body.optString("title").isEmpty() || body.optString("content").isEmpty()) {
                throw new BackendServer.Fail(400, "标题和内容不能为空");
            }
            if (type < 2 || type > 4) {
                throw new BackendServer.Fail(400, "反馈类型错误");
            }
            JSONObject user = s.store.find("users", "userId", body.optString("userId"));
            if (user == null) {
                throw new BackendServer.Fail(404, "用户不存在");
            }
            JSONObject store = s.store.find("stores", "groupId", user.optString("groupId"));
            JSONObject row = new JSONObject()
                    .put("id", String.valueOf(s.store.nextId("feedbacks", "id")))
                    .put("feedbackType", String.valueOf(type)).put("feedbackTypeStr", types[type - 2])
                    .put("title", body.optString("title")).put("content", body.optString("content"))
                    .put("parentId", body.optString("parentId"))
                    .put("sendName", user.optString("userName")).put("sendPhone", user.optString("phone"))
                    .put("sendUnit", store == null ? "" : store.optString("storeName"))
                    .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    .put("pictureUrl", body.optString("pictureUrl")).put("isReplyStr", "未回复").put("solve", 4)
                    .put("replyList", new JSONArray());
            s.store.table("feedbacks").put(row);
            return new JSONObject().put("code", 200).put("msg", "添加成功");
        });

        // Stores the "file" part and serves it at the returned imageUrl (relative to the base URL).
        s.route("imagepath/uploadImage", request -> {
            byte[] file = request.part("file");
            if (file == null || file.length == 0) {
                throw new BackendServer.Fail(400, "未收到图片");
            }
            String path = "images/" + UUID.randomUUID() + "-" + request.fileName("file");
            s.serveFile(path, file);
            return new JSONObject().put("code", 200).put("data", new JSONObject().put("imageUrl", path));
        });

        s.route("user/get-new-token", request -> {
            for (JSONObject user : s.store.rows("users")) {
                if (user.optString("password").equals(request.body.optString("password"))) {
                    return new JSONObject().put("token", UUID.randomUUID().toString());
                }
            }
            throw new BackendServer.Fail(401, "密码错误");
        });
    }

    /** Page pageNo (1-based) of pageSize rows: {"code":200,"data":[rows]}. */
    private static JSONObject page(List<JSONObject> rows, JSONObject body) throws Exception {
        int size = body.optInt("pageSize", 20);
        int from = Math.max(0, (body.optInt("pageNo", 1) - 1) * size);
        JSONArray data = new JSONArray();
        for (int i = from; i < Math.min(from + size, rows.size()); i++) {
            data.put(rows.get(i));
        }
        return new JSONObject().put("code", 200).put("data", data);
    }
}
