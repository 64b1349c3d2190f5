// Part of the backend stand-in (see BackendServer): its in-memory tables.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tables of JSON rows, loaded from resources under backend/. A string value "now-3d" (or "now+2d",
 * "now") in a seed file becomes that time in epoch seconds, so seeded dates stay recent.
 */
public class Store {
    private final JSONObject tables = new JSONObject();

    /** Adds the file's tables ({"table": [rows], ...}) to the store. */
    public void load(String resource) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/" + resource)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            JSONObject seed = new JSONObject(resolveDates(text));
            for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray rows = table(name);
                JSONArray added = seed.getJSONArray(name);
                for (int i = 0; i < added.length(); i++) {
                    rows.put(added.get(i));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed " + resource, e);
        }
    }

    private static String resolveDates(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"now(?:([+-]\\d+)d)?\"").matcher(text);
        StringBuffer out = new StringBuffer();
        long now = System.currentTimeMillis() / 1000;
        while (m.find()) {
            long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
            m.appendReplacement(out, String.valueOf(now + days * 86400));
        }
        m.appendTail(out);
        return out.toString();
    }

    public JSONArray table(String name) {
        JSONArray rows = tables.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            try {
                tables.put(name, rows);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }

    public List<JSONObject> rows(String name) {
        JSONArray rows = table(name);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.optJSONObject(i));
        }
        return list;
    }

    /** The first row whose key has the value (compared as text), or null. */
    public JSONObject find(String name, String key, Object value) {
        for (JSONObject row : rows(name)) {
            if (String.valueOf(value).equals(row.optString(key))) {
                return row;
            }
        }
        return null;
    }

    /** One more than the largest id in the table. */
    public long nextId(String name, String idKey) {
        long max = 0;
        for (JSONObject row : rows(name)) {
            max = Math.max(max, row.optLong(idKey));
        }
        return max + 1;
    }
}
