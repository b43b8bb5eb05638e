// Stand-in for the app's backend: the stand-in server's in-memory data, seeded from the files in stubs/data.
package com.solralix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lists of JSON objects by kind ("users", "devices", "domains", "cards", "planets", ...), each
 * object with an "id", plus one "config" object. A seed file holds the same layout:
 * {"config":{...}, "users":[...], ...}. Endpoints run one at a time, so they need no locking.
 */
public class Store {

    private final Map<String, List<JSONObject>> kinds = new HashMap<String, List<JSONObject>>();
    private JSONObject config = new JSONObject();

    /** Loads seed, a data file or a folder of them (each area's records in its own file, merged). */
    synchronized void load(File seed) {
        kinds.clear();
        config = new JSONObject();
        File[] files = seed.isDirectory() ? seed.listFiles() : new File[] {seed};
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.getName().endsWith(".json")) merge(file);
        }
    }

    private void merge(File seed) {
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            Iterator<String> keys = all.keys();
            while (keys.hasNext()) {
                String kind = keys.next();
                JSONArray array = all.optJSONArray(kind);
                if (array == null) {
                    JSONObject part = all.getJSONObject(kind);
                    for (Iterator<String> k = part.keys(); k.hasNext(); ) {
                        String key = k.next();
                        config.put(key, part.get(key));
                    }
                    continue;
                }
                List<JSONObject> list = all(kind);
                for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in seed " + seed + ": " + e, e);
        }
    }

    /** The live list of one kind (created empty when absent). */
    public synchronized List<JSONObject> all(String kind) {
        List<JSONObject> list = kinds.get(kind);
        if (list == null) kinds.put(kind, list = new ArrayList<JSONObject>());
        return list;
    }

    public synchronized JSONObject config() {
        return config;
    }

    /** The object of this kind whose "id" reads as id, or null. */
    public synchronized JSONObject find(String kind, Object id) {
        for (JSONObject o : all(kind)) {
            if (o.optString("id").equals(String.valueOf(id))) return o;
        }
        return null;
    }

    /** The objects of this kind whose key reads as value (in store order). */
    public synchronized List<JSONObject> where(String kind, String key, Object value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject o : all(kind)) {
            if (o.has(key) && o.optString(key).equals(String.valueOf(value))) found.add(o);
        }
        return found;
    }

    /** Adds o to its kind, giving it the next id when it has none; returns o. */
    public synchronized JSONObject add(String kind, JSONObject o) {
        if (!o.has("id")) put(o, "id", nextId(kind));
        all(kind).add(o);
        return o;
    }

    public synchronized int nextId(String kind) {
        int max = 0;
        for (JSONObject o : all(kind)) max = Math.max(max, o.optInt("id"));
        return max + 1;
    }

    public synchronized boolean remove(String kind, Object id) {
        return all(kind).remove(find(kind, id));
    }

    /** Sets key to value on o (org.json's put without its checked exception); returns o. */
    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    /** A JSON object from key, value pairs: obj("id", 1, "name", "x"). */
    public static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) put(o, (String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    /** A copy of o (the store's objects stay as they are when an answer adds to the copy). */
    public static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
