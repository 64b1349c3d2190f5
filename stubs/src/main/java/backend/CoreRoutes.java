// Part of the backend stand-in (see BackendServer): company ids, login, the app version and pages.
package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

class CoreRoutes {
    static void register(final BackendServer s) {
        s.route("user/get-company-id", request -> s.store.rows("company").get(0));

        s.route("user/login", request -> {
            JSONObject user = s.store.find("users", "userName", request.body.optString("userName"));
            if (user == null || !user.getString("password").equals(request.body.optString("password"))) {
                throw new BackendServer.Fail(401, "用户名或密码错误");
            }
            JSONObject store = s.store.find("stores", "groupId", user.getString("groupId"));
            JSONObject reply = new JSONObject(user.toString());
            reply.remove("password");
            for (String key : new String[]{"storeName", "storeContact", "storeAddress", "vip", "smsSign"}) {
                reply.put(key, store.opt(key));
            }
            reply.put("token", java.util.UUID.randomUUID().toString());
            return reply;
        });

        s.route("user/get-user-view-owner", request -> {
            JSONObject user = s.store.find("users", "userId", request.body.optString("userId"));
            if (user == null) {
                throw new BackendServer.Fail(404, "用户不存在");
            }
            return new JSONObject().put("viewOwn", user.optInt("viewOwn"));
        });

        // The latest version; its download is served with a Content-Length.
        byte[] apk = new byte[256 * 1024];
        // The download is a fixed 256 KiB byte pattern, not an installable package, so only its
        // size and transfer can be tested against it.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        s.serveFile("files/app-latest.apk", apk);
        s.route("version/get-latest-version", request -> {
            JSONObject version = new JSONObject(s.store.rows("version").get(0).toString());
            return version.put("url", s.fileUrl(version.getString("file")));
        });

        // Each page holds only its title as a heading, with none of the policy or contract text a
        // real page carries.
        s.serveFile("pages/privacy.html", page("隐私政策"));
        s.serveFile("pages/user_contract.html", page("用户服务协议"));
    }

    static byte[] page(String title) {
        return ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
