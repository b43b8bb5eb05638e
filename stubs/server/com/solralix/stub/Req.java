// Stand-in for the app's backend: what an endpoint of the stand-in server gets of one request.
package com.solralix.stub;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    private final String path;
    private final byte[] body;
    private final Store store;
    private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();

    Req(String path, String query, String contentType, byte[] body, Store store) {
        this.path = path;
        this.body = body;
        this.store = store;
        addParams(query);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            addParams(new String(body, java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    private void addParams(String query) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // a malformed escape is kept as sent
            }
            List<String> values = params.get(key);
            if (values == null) params.put(key, values = new ArrayList<String>());
            values.add(value);
        }
    }

    public String path() { return path; }
    public byte[] body() { return body; }
    public Store store() { return store; }

    /** The last value sent under the first of these names that was sent (the app repeats some keys), or null. */
    public String param(String... names) {
        for (String name : names) {
            List<String> values = params.get(name);
            if (values != null) return values.get(values.size() - 1);
        }
        return null;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public String uid() { return param("uid"); }
    public String token() { return param("token"); }

    /** The user whose id and token the request carries, or null. */
    public JSONObject caller() {
        String uid = uid();
        String token = token();
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) return null;
        JSONObject user = store.find("users", uid);
        return user != null && token.equals(user.optString("token")) ? user : null;
    }

    /** The answer envelope the app's BaseJsonRequest reads: status 200 with this attachment. */
    public static JSONObject ok(Object attachment) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", 200).put("message", "ok").put("attachment", attachment == null ? new JSONObject() : attachment);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    /** An error answer: the app shows or checks the status and message. */
    public static JSONObject fail(int status, String message) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", status).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }
}
