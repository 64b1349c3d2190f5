// Stand-in for the app's backend server (it can't be had): a small HTTP server on this machine with
// in-memory state (Store) seeded from stubs/src/main/resources/backend/*.json; see README "Stand-ins".
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An error reply: {"code": code, "msg": msg}. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its path, JSON body (or {}), query, raw bytes and multipart parts. */
    public static class Request {
        public String path;
        public JSONObject body = new JSONObject();
        public Map<String, String> query = new HashMap<>();
        public byte[] raw;
        public String contentType = "";
        final Map<String, byte[]> parts = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        public byte[] part(String name) {
            return parts.get(name);
        }

        public String fileName(String name) {
            return fileNames.get(name);
        }
    }

    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer server;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts a server on a free port of this machine, seeded and with every area's routes. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.store.load("seed.json");
        Routes.register(backend);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves the bytes at GET {base}{path}, with a Content-Length. */
    public void serveFile(String path, byte[] data) {
        files.put(path, data);
    }

    public String fileUrl(String path) {
        return baseUrl() + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (files.containsKey(path)) {
                reply = files.get(path);
                type = "application/octet-stream";
            } else if (routes.containsKey(path)) {
                Object result;
                synchronized (store) {
                    result = routes.get(path).handle(read(exchange, path));
                }
                if (result instanceof byte[]) {
                    reply = (byte[]) result;
                    type = "application/octet-stream";
                } else {
                    reply = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                status = 404;
                reply = error(404, "not found: " + path);
            }
        } catch (Fail fail) {
            reply = error(fail.code, fail.getMessage());
        } catch (Exception e) {
            status = 500;
            reply = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Request read(HttpExchange exchange, String path) throws Exception {
        Request request = new Request();
        request.path = path;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                request.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            request.raw = bytes.toByteArray();
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        request.contentType = contentType == null ? "" : contentType;
        if (request.contentType.startsWith("multipart/")) {
            readParts(request, request.contentType.replaceFirst(".*boundary=", ""));
        } else {
            String text = new String(request.raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                request.body = new JSONObject(text);
            } else if (text.startsWith("[")) {
                request.body = new JSONObject().put("list", new JSONArray(text));
            }
        }
        return request;
    }

    /** Splits a multipart body; text parts also go into the JSON body. */
    private static void readParts(Request request, String boundary) throws Exception {
        String body = new String(request.raw, StandardCharsets.ISO_8859_1);
        for (String section : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = section.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = section.substring(0, split);
            String name = head.replaceFirst("(?s).*?; name=\"([^\"]*)\".*", "$1");
            byte[] data = section.substring(split + 4, section.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            request.parts.put(name, data);
            if (head.contains("filename=\"")) {
                request.fileNames.put(name, head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                request.body.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }
}
