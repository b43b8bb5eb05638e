// Stand-in for the app's backend: the JSON shapes the app's parsers read, built from the store.
package com.solralix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Store records refer to each other by id (a card's "userId" and "homelandId", a domain's
 * "ownerId"); these builders join them into what UserInfo.fillThis, DomainInfo.fillThis/fillVoice
 * and CardInfo's parsers read, with the counts and the caller's own flags computed.
 */
public final class Shapes {

    private Shapes() {
    }

    /** UserInfo.fillThis keys; the token only for the user's own answers. */
    public static JSONObject user(Store s, JSONObject u, boolean withToken) {
        if (u == null) return new JSONObject();
        JSONObject o = Store.copy(u);
        if (!withToken) o.remove("token");
        Store.put(o, "houseCount", s.where("cards", "userId", u.optString("id")).size());
        Store.put(o, "homelandCount", s.where("domains", "ownerId", u.optString("id")).size());
        return o;
    }

    /** DomainInfo.fillThis keys (owner under "userModel", and "user" for fillVoice). */
    public static JSONObject domain(Store s, JSONObject d, String callerUid) {
        if (d == null) return new JSONObject();
        JSONObject o = Store.copy(d);
        String id = d.optString("id");
        JSONObject owner = user(s, s.find("users", d.optString("ownerId")), false);
        o.remove("ownerId");
        Store.put(o, "userModel", owner);
        Store.put(o, "user", owner);
        List<JSONObject> planets = s.where("planets", "planetType", d.optInt("planetType"));
        Store.put(o, "planetModel", planets.isEmpty() ? new JSONObject() : Store.copy(planets.get(0)));
        List<JSONObject> cards = s.where("cards", "homelandId", id);
        Store.put(o, "houseCount", cards.size());
        Store.put(o, "houseCountText", String.valueOf(cards.size()));
        int mine = 0;
        for (JSONObject c : cards) if (c.optString("userId").equals(callerUid)) mine++;
        Store.put(o, "createHouseCount", mine);
        boolean follows = false;
        for (JSONObject f : s.where("follows", "homelandId", id)) follows |= f.optString("uid").equals(callerUid);
        Store.put(o, "follow", follows ? 1 : 0);
        if (!o.has("noSeeHouseCount")) Store.put(o, "noSeeHouseCount", "0");
        return o;
    }

    /**
     * A flat card (CardInfo.parseCardValue / fillThis / fillVoiceThis keys): the record's own fields,
     * "id" as text, "userModel", "homeLandModel", laudCount/hasLaud from its "lauds" uid list, the
     * caller's vote marked (from its "voters"), a guess's answer open once the caller answered it
     * right or shared it, and a debate's side counts from its argues.
     */
    public static JSONObject card(Store s, JSONObject c, String callerUid) {
        JSONObject o = Store.copy(c);
        o.remove("userId");
        o.remove("homelandId");
        o.remove("lauds");
        o.remove("voters");
        String id = c.optString("id");
        Store.put(o, "id", id);
        Store.put(o, "top", c.optInt("headline")); // recommended to the headlines
        Store.put(o, "userModel", user(s, s.find("users", c.optString("userId")), false));
        Store.put(o, "homeLandModel", domain(s, s.find("domains", c.optString("homelandId")), callerUid));
        JSONArray lauds = c.optJSONArray("lauds");
        if (lauds != null) {
            boolean mine = false;
            for (int i = 0; i < lauds.length(); i++) mine |= lauds.optString(i).equals(callerUid);
            Store.put(o, "laudCount", lauds.length());
            Store.put(o, "hasLaud", mine ? 1 : 0);
        }
        JSONObject voters = c.optJSONObject("voters");
        String chosen = voters != null ? voters.optString(callerUid, null) : null;
        JSONArray options = o.optJSONArray("voteOptionModels");
        if (chosen != null && options != null) {
            Store.put(o, "hasVote", 1);
            for (int i = 0; i < options.length(); i++) {
                Store.put(options.optJSONObject(i), "hasVote", chosen.equals(options.optJSONObject(i).optString("id")) ? 1 : 0);
            }
        }
        if (c.optInt("planetType") == 9) {
            boolean open = false;
            for (JSONObject a : s.where("shares", "houseId", id)) open |= a.optString("uid").equals(callerUid);
            for (JSONObject a : s.where("answers", "houseId", id)) {
                open |= a.optString("uid").equals(callerUid) && a.optBoolean("right");
            }
            Store.put(o, "seeAnswer", open && !"".equals(callerUid) ? 0 : 1);
        }
        if (c.optInt("planetType") == 8) {
            int[] count = new int[2];
            int[] land = new int[2];
            Set<String> people = new HashSet<String>();
            for (JSONObject a : s.where("argues", "houseId", id)) {
                int side = a.optInt("pros") == 1 ? 1 : 0;
                count[side]++;
                land[side] += BickerEndpoints.lauds(a).length();
                people.add(a.optString("userId"));
            }
            Store.put(o, "positiveCount", count[1]);
            Store.put(o, "positiveLandCount", land[1]);
            Store.put(o, "opposeCount", count[0]);
            Store.put(o, "opposeLandCount", land[0]);
            Store.put(o, "voteCount", people.size());
        }
        return o;
    }

    /** The {"type":planetType,"data":card} item CardInfo.parseContentValue reads. */
    public static JSONObject wrapped(JSONObject card) {
        return Store.obj("type", card.optInt("planetType"), "data", card);
    }

    /** The newest first (createTime, then id). */
    public static List<JSONObject> newestFirst(List<JSONObject> items) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(items);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byTime = Long.compare(b.optLong("createTime"), a.optLong("createTime"));
                return byTime != 0 ? byTime : Integer.compare(b.optInt("id"), a.optInt("id"));
            }
        });
        return sorted;
    }

    /** Page pageno (1-based) of pagesize items. */
    public static List<JSONObject> page(List<JSONObject> items, int pageno, int pagesize) {
        int from = Math.max(0, (pageno - 1) * pagesize);
        if (pagesize <= 0 || from >= items.size()) return new ArrayList<JSONObject>();
        return items.subList(from, Math.min(items.size(), from + pagesize));
    }

    /** An attachment {"data":[...]} (the list BaseJsonRequest's subclasses read). */
    public static JSONObject list(List<JSONObject> items) {
        JSONArray array = new JSONArray();
        for (JSONObject o : items) array.put(o);
        return Store.obj("data", array);
    }
}
