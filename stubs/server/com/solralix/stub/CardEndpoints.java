// Stand-in for the app's backend: the endpoints of one area of the app.
package com.solralix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** Endpoints for card lists, praise, vote, guess, card management. */
final class CardEndpoints {

    private CardEndpoints() {
    }

    /** The card of houseId (any of the names the app sends it under), or null. */
    private static JSONObject card(Req req) {
        return req.store().find("cards", req.param("houseId", "houseid"));
    }

    /** An endpoint that needs the caller and the card; run(s, card, uid) gives the answer. */
    private abstract static class CardAction implements Endpoint {
        @Override
        public Object handle(Req req) throws Exception {
            if (req.caller() == null) return Req.fail(401, "login expired");
            JSONObject c = card(req);
            if (c == null) return Req.fail(404, "no such card");
            return run(req, c, req.uid());
        }

        abstract Object run(Req req, JSONObject c, String uid) throws Exception;
    }

    /** May the caller manage this card's domain (its owner or an inside user)? */
    private static boolean manager(Req req, JSONObject c) {
        JSONObject d = req.store().find("domains", c.optString("homelandId"));
        return req.caller().optInt("isInsideUser") == 1 || (d != null && req.uid().equals(d.optString("ownerId")));
    }

    static void register(StubServer server) {
        // Praise (GOOD_CARD) and its cancel: the caller's uid joins or leaves the card's lauds.
        server.on("/m0/house/v/*/add-laud.json", new CardAction() {
            @Override
            Object run(Req req, JSONObject c, String uid) {
                JSONArray lauds = c.optJSONArray("lauds");
                if (lauds == null) Store.put(c, "lauds", lauds = new JSONArray());
                for (int i = 0; i < lauds.length(); i++) {
                    if (lauds.optString(i).equals(uid)) return Req.fail(409, "already praised");
                }
                lauds.put(uid);
                return Req.ok(Store.obj("laudCount", lauds.length()));
            }
        });
        server.on("/m0/house/v/*/cancel-laud.json", new CardAction() {
            @Override
            Object run(Req req, JSONObject c, String uid) {
                JSONArray lauds = c.optJSONArray("lauds");
                for (int i = 0; lauds != null && i < lauds.length(); i++) {
                    if (lauds.optString(i).equals(uid)) {
                        lauds.remove(i);
                        return Req.ok(Store.obj("laudCount", lauds.length()));
                    }
                }
                return Req.fail(409, "not praised");
            }
        });
        // VOTE_STATE_REQUEST: one vote a user; counts and percentages recomputed, the card sent back.
        server.on("/m6/house/v/vote.json", new CardAction() {
            @Override
            Object run(Req req, JSONObject c, String uid) {
                JSONObject voters = c.optJSONObject("voters");
                if (voters == null) Store.put(c, "voters", voters = new JSONObject());
                if (voters.has(uid)) return Req.fail(409, "already voted");
                JSONArray options = c.optJSONArray("voteOptionModels");
                JSONObject chosen = null;
                for (int i = 0; options != null && i < options.length(); i++) {
                    if (options.optJSONObject(i).optString("id").equals(req.param("voteOptionId"))) chosen = options.optJSONObject(i);
                }
                if (chosen == null) return Req.fail(404, "no such option");
                Store.put(chosen, "voteCount", chosen.optInt("voteCount") + 1);
                Store.put(voters, uid, chosen.optString("id"));
                int total = c.optInt("voteTotalCount") + 1;
                Store.put(c, "voteTotalCount", total);
                for (int i = 0; i < options.length(); i++) {
                    JSONObject o = options.optJSONObject(i);
                    Store.put(o, "percent", Math.round(o.optInt("voteCount") * 100f / total));
                }
                return Req.ok(Store.obj("data", Shapes.card(req.store(), c, uid)));
            }
        });
        // add-answer: the answer is kept; right (same text, case aside) gives 200 with the card and
        // the caller's count of right answers this week (from Monday), wrong gives 201.
        server.on("/m9/house/v/add-answer.json", new CardAction() {
            @Override
            Object run(Req req, JSONObject c, String uid) {
                String content = req.param("content");
                if (content == null || content.trim().isEmpty()) return Req.fail(400, "no answer");
                boolean right = content.trim().equalsIgnoreCase(c.optString("answer"));
                req.store().add("answers", Store.obj("houseId", c.optString("id"), "uid", uid, "content", content,
                        "right", right, "createTime", System.currentTimeMillis()));
                if (!right) return Req.fail(201, "wrong answer");
                int rights = 0;
                long week = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                for (JSONObject a : req.store().where("answers", "uid", uid)) {
                    if (a.optBoolean("right") && a.optLong("createTime") >= week) rights++;
                }
                return Req.ok(Store.obj("data", Shapes.card(req.store(), c, uid), "trueCount", rights));
            }
        });
        // callback.json: the guess was shared, so its answer opens to the caller.
        server.on("/m9/house/v/callback.json", new CardAction() {
            @Override
            Object run(Req req, JSONObject c, String uid) {
                req.store().add("shares", Store.obj("houseId", c.optString("id"), "uid", uid, "sources", "guess"));
                return Req.ok(Store.obj("data", Shapes.card(req.store(), c, uid)));
            }
        });
        // GUESS_CARD_ANSWER_LIST: the answers to one card, newest first, with who gave them.
        server.on("/m9/house/v/answer-list.json", new CardAction() {
            @Override
            Object run(Req req, JSONObject c, String uid) {
                Store s = req.store();
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject a : Shapes.page(Shapes.newestFirst(s.where("answers", "houseId", c.optString("id"))),
                        req.intParam("pageno", 1), req.intParam("pagesize", 20))) {
                    items.add(Store.obj("id", a.optInt("id"), "content", a.optString("content"),
                            "userModel", Shapes.user(s, s.find("users", a.optString("uid")), false)));
                }
                return Req.ok(Shapes.list(items));
            }
        });
        // DELETE_CARD: the author or a manager removes the card.
        server.on("/m*/house/v/delete.json", new CardAction() {
            @Override
            Object run(Req req, JSONObject c, String uid) {
                if (!uid.equals(c.optString("userId")) && !manager(req, c)) return Req.fail(403, "not yours");
                req.store().remove("cards", c.optString("id"));
                return Req.ok(null);
            }
        });
        // CARD_TOP_URL / CARD_UNTOP_URL: a manager pins the card at the head of its domain.
        Endpoint top = new CardAction() {
            @Override
            Object run(Req req, JSONObject c, String uid) {
                if (!manager(req, c)) return Req.fail(403, "not a manager");
                Store.put(c, "topStatus", req.path().endsWith("/top.json") ? 1 : 0);
                return Req.ok(null);
            }
        };
        server.on("/m*/house/v/top.json", top);
        server.on("/m*/house/v/untop.json", top);
        // RECOMMEND_TOP_CARD / CANCEL_RECOMMEND_TOP_CARD: an inside user puts the card on the headlines.
        Endpoint headline = new CardAction() {
            @Override
            Object run(Req req, JSONObject c, String uid) {
                if (req.caller().optInt("isInsideUser") != 1) return Req.fail(403, "not an editor");
                int on = req.path().endsWith("/add-headlines.json") ? 1 : 0;
                Store.put(c, "headline", on);
                return Req.ok(null);
            }
        };
        server.on("/m0/house/v/*/add-headlines.json", headline);
        server.on("/m0/house/v/*/delete-headlines.json", headline);
        // REPORT_CARD: the report is kept.
        server.on("/m0/report/v/report.json", new CardAction() {
            @Override
            Object run(Req req, JSONObject c, String uid) {
                req.store().add("reports", Store.obj("houseId", c.optString("id"), "uid", uid));
                return Req.ok(null);
            }
        });
        // SHARE_ANALYTICS_URL: one share of a card to a platform (sources).
        server.on("/xfans/index.php", new Endpoint() {
            @Override
            public Object handle(Req req) {
                if (req.param("houseId") == null) return Req.fail(400, "no card");
                req.store().add("shares", Store.obj("houseId", req.param("houseId"), "homelandId", req.param("homelandId"),
                        "sources", req.param("sources"), "uid", ""));
                return Req.ok(null);
            }
        });
    }
}
