// Stand-in for the app's backend: the endpoints of one area of the app.
package com.solralix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints for debates and argues. A debate is a card of planetType 8 (title, pid,
 * positiveCon, opposeCon); an argue is an "argues" record {houseId, pros (1 positive, 0 opposing),
 * userId, aid, duration, createTime, lauds (uids)}. Shapes.card computes the side counts from the argues.
 */
final class BickerEndpoints {

    private BickerEndpoints() {
    }

    static void register(StubServer server) {
        // A debate domain's cards: tab 1 newest first, 2 most argued first; offset = last id held.
        server.on("/m8/argue/list.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                Store s = req.store();
                String uid = callerUid(req);
                List<JSONObject> cards = new ArrayList<JSONObject>();
                for (JSONObject c : Shapes.newestFirst(s.where("cards", "homelandId", req.param("homelandId")))) {
                    if (c.optInt("planetType") == 8) cards.add(c);
                }
                if (req.intParam("tab", 1) == 2) Collections.sort(cards, byCount(s, "houseId", "voteCount"));
                int from = 0;
                String offset = req.param("offset");
                for (int i = 0; offset != null && i < cards.size(); i++) {
                    if (cards.get(i).optString("id").equals(offset)) from = i + 1;
                }
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject c : cards.subList(from, Math.min(cards.size(), from + req.intParam("pagesize", 20)))) {
                    items.add(Shapes.card(s, c, uid));
                }
                return Req.ok(Shapes.list(items));
            }
        });
        // The domain's strongest arguers (argues made, praises got): most praised first.
        server.on("/m8/argue/argue-top.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                Store s = req.store();
                Map<String, JSONObject> byUser = new LinkedHashMap<String, JSONObject>();
                for (JSONObject a : s.all("argues")) {
                    JSONObject card = s.find("cards", a.optString("houseId"));
                    if (card == null || !card.optString("homelandId").equals(req.param("homelandId"))) continue;
                    JSONObject u = byUser.get(a.optString("userId"));
                    if (u == null) {
                        u = Store.obj("userModel", Shapes.user(s, s.find("users", a.optString("userId")), false),
                                "trueCount", 0, "upOrDownCount", 0, "status", 0);
                        byUser.put(a.optString("userId"), u);
                    }
                    Store.put(u, "trueCount", u.optInt("trueCount") + 1);
                    Store.put(u, "rankingCount", u.optInt("trueCount"));
                    Store.put(u, "upOrDownCount", u.optInt("upOrDownCount") + lauds(a).length());
                }
                List<JSONObject> top = new ArrayList<JSONObject>(byUser.values());
                Collections.sort(top, byCount(s, null, "upOrDownCount"));
                return Req.ok(Shapes.list(top));
            }
        });
        // A new debate in a domain, with its uploaded picture's key (PublishEndpoints' media) as pid.
        server.on("/m8/argue/v/pub.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.caller();
                if (user == null) return Req.fail(401, "login expired");
                Store s = req.store();
                if (s.find("domains", req.param("homelandId")) == null) return Req.fail(404, "no such domain");
                String[] need = {"title", "positiveSide", "negativeSide"};
                for (String n : need) {
                    if (req.param(n) == null || req.param(n).trim().isEmpty()) return Req.fail(400, "no " + n);
                }
                if (PublishEndpoints.uploaded(req, req.param("pid"), "pic") == null) return Req.fail(400, "no picture");
                JSONObject card = s.add("cards", Store.obj("planetType", 8, "homelandId", req.intParam("homelandId", 0),
                        "userId", user.optString("id"), "title", req.param("title"), "pid", req.param("pid"),
                        "positiveCon", req.param("positiveSide"), "opposeCon", req.param("negativeSide"),
                        "width", req.intParam("width", 0), "height", req.intParam("height", 0),
                        "createTime", System.currentTimeMillis(), "houseFloor", 1, "lauds", new JSONArray()));
                return Req.ok(Store.obj("house8", Shapes.card(s, card, user.optString("id"))));
            }
        });
        server.on("/m8/argue/house.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                Store s = req.store();
                JSONObject card = s.find("cards", req.param("id"));
                if (card == null) return Req.fail(404, "no such debate");
                return Req.ok(Store.obj("house8", Shapes.card(s, card, callerUid(req))));
            }
        });
        // One side's argues: hot 1 most praised first, 0 newest first; offset = how many are held.
        server.on("/m8/argue/argueList.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                Store s = req.store();
                List<JSONObject> side = new ArrayList<JSONObject>();
                for (JSONObject a : Shapes.newestFirst(s.where("argues", "houseId", req.param("houseId")))) {
                    if (a.optString("pros").equals(req.param("pros"))) side.add(a);
                }
                if (req.intParam("hot", 1) == 1) Collections.sort(side, byCount(s, null, "lauds"));
                int from = Math.max(0, req.intParam("offset", 0));
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (int i = from; i < side.size() && i < from + req.intParam("pagesize", 25); i++) {
                    items.add(argue(s, side.get(i), callerUid(req)));
                }
                return Req.ok(Shapes.list(items));
            }
        });
        // Praise (laud=1) or take back (laud=0): the argue and the debate with their new counts.
        server.on("/m8/argue/v/laud.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.caller();
                if (user == null) return Req.fail(401, "login expired");
                Store s = req.store();
                JSONObject a = s.find("argues", req.param("argueId"));
                if (a == null) return Req.fail(404, "no such argue");
                JSONArray kept = new JSONArray();
                JSONArray lauds = lauds(a);
                for (int i = 0; i < lauds.length(); i++) {
                    if (!lauds.optString(i).equals(user.optString("id"))) kept.put(lauds.optString(i));
                }
                if (req.intParam("laud", 1) == 1) kept.put(user.optString("id"));
                Store.put(a, "lauds", kept);
                return Req.ok(Store.obj("argue", argue(s, a, user.optString("id")),
                        "house8", Shapes.card(s, s.find("cards", a.optString("houseId")), user.optString("id"))));
            }
        });
        // Its author, the domain's owner or an inside user may delete an argue.
        server.on("/m8/house/v/del-argue", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.caller();
                if (user == null) return Req.fail(401, "login expired");
                Store s = req.store();
                JSONObject a = s.find("argues", req.param("id"));
                if (a == null) return Req.fail(404, "no such argue");
                JSONObject card = s.find("cards", a.optString("houseId"));
                JSONObject domain = card == null ? null : s.find("domains", card.optString("homelandId"));
                String uid = user.optString("id");
                if (!uid.equals(a.optString("userId")) && user.optInt("isInsideUser") != 1
                        && (domain == null || !uid.equals(domain.optString("ownerId")))) {
                    return Req.fail(403, "not yours");
                }
                s.remove("argues", a.optString("id"));
                return Req.ok(null);
            }
        });
        // A recorded argue (its uploaded audio's key as aid) on one side of a debate.
        server.on("/m8/argue/v/pubArgue.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.caller();
                if (user == null) return Req.fail(401, "login expired");
                Store s = req.store();
                JSONObject card = s.find("cards", req.param("houseId"));
                int pros = req.intParam("pros", -1);
                if (card == null || (pros != 0 && pros != 1)) return Req.fail(400, "no such side");
                if (PublishEndpoints.uploaded(req, req.param("aid"), "audio") == null) return Req.fail(400, "no audio");
                s.add("argues", Store.obj("houseId", card.optInt("id"), "pros", pros, "userId", user.optString("id"),
                        "aid", req.intParam("aid", 0), "duration", req.intParam("duration", 0),
                        "distortionId", req.param("distortionId"), "createTime", System.currentTimeMillis(),
                        "lauds", new JSONArray()));
                return Req.ok(Store.obj("house8", Shapes.card(s, card, user.optString("id"))));
            }
        });
    }

    private static String callerUid(Req req) {
        return req.caller() != null ? req.uid() : "";
    }

    static JSONArray lauds(JSONObject o) {
        JSONArray lauds = o.optJSONArray("lauds");
        return lauds == null ? new JSONArray() : lauds;
    }

    private static JSONObject argue(Store s, JSONObject a, String uid) {
        JSONObject o = Store.obj("id", a.optInt("id"), "aid", a.optInt("aid"), "duration", a.optInt("duration"),
                "userModel", Shapes.user(s, s.find("users", a.optString("userId")), false));
        JSONArray lauds = lauds(a);
        boolean mine = false;
        for (int i = 0; i < lauds.length(); i++) mine |= lauds.optString(i).equals(uid);
        Store.put(o, "laudCount", lauds.length());
        return Store.put(o, "hasLaud", mine ? 1 : 0);
    }

    /**
     * Largest first by key: a number on the object, the length of its uid array, or (with the
     * kind's link) the count of argues pointing at it.
     */
    private static Comparator<JSONObject> byCount(final Store s, final String link, final String key) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(count(b), count(a));
            }

            private int count(JSONObject o) {
                if (link != null) return s.where("argues", link, o.optString("id")).size();
                return o.optJSONArray(key) != null ? o.optJSONArray(key).length() : o.optInt(key);
            }
        };
    }
}
