// Stand-in for the app's backend: the endpoints of one area of the app.
package com.solralix.stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/** Endpoints for login, bind phone, Youku login, mine pages, black list. */
final class AccountEndpoints {

    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        // GET_AUTH_CODE: the SMS code is kept per number and printed where the person running it reads it.
        server.on("/m0/message/sendmsm.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                String mobile = req.param("mobile");
                if (mobile == null || mobile.trim().isEmpty()) return Req.fail(400, "no mobile");
                Store s = req.store();
                for (JSONObject old : s.where("codes", "mobile", mobile)) s.all("codes").remove(old);
                String code = String.valueOf(1000 + RANDOM.nextInt(9000));
                s.add("codes", Store.obj("mobile", mobile, "code", code));
                System.out.println("stand-in SMS to " + mobile + ": code " + code);
                return Req.ok(null);
            }
        });
        // PHONE_LOGIN: the number's user (created on first login) with its token, once the code matches.
        server.on("/m0/user/mobile-login.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                Store s = req.store();
                String mobile = req.param("mobile");
                if (!takeCode(s, mobile, req.param("code"))) return Req.fail(403, "wrong code");
                List<JSONObject> known = s.where("users", "mobile", mobile);
                JSONObject user = known.isEmpty() ? s.add("users", Store.obj("id", String.valueOf(s.nextId("users")),
                        "nick", "User " + mobile.substring(Math.max(0, mobile.length() - 4)), "mobile", mobile))
                        : known.get(0);
                if (user.optString("token").isEmpty()) Store.put(user, "token", "tok-" + UUID.randomUUID());
                return Req.ok(Store.obj("data", Shapes.user(s, user, true)));
            }
        });
        // BIND_PHONE: the caller's number, once the code matches and no other user has it.
        server.on("/m0/user/v/bind-mobile.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.caller();
                if (user == null) return Req.fail(401, "login expired");
                Store s = req.store();
                String mobile = req.param("mobile");
                for (JSONObject other : s.where("users", "mobile", mobile)) {
                    if (other != user) return Req.fail(409, "number in use");
                }
                if (!takeCode(s, mobile, req.param("code"))) return Req.fail(403, "wrong code");
                Store.put(user, "mobile", mobile);
                return Req.ok(null);
            }
        });
        // YOUKU_REDIRECT_LOGIN: the user the Youku grant (code) belongs to, created on its first login.
        server.on("/m0/user/youku-login.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                String grant = req.param("code");
                if (grant == null || grant.isEmpty()) return Req.fail(400, "no grant");
                Store s = req.store();
                List<JSONObject> known = s.where("users", "youku", grant);
                JSONObject user = known.isEmpty() ? s.add("users", Store.obj("id", String.valueOf(s.nextId("users")),
                        "nick", "Youku " + grant, "youku", grant, "token", "tok-" + UUID.randomUUID()))
                        : known.get(0);
                return Req.ok(Shapes.user(s, user, true));
            }
        });
        // USERINFO_HER: another user's info, no token.
        server.on("/m0/user/user-info.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.store().find("users", req.param("theUid"));
                if (user == null) return Req.fail(404, "no such user");
                return Req.ok(Store.obj("data", Shapes.user(req.store(), user, false)));
            }
        });
        Endpoint cards = new Endpoint() {
            @Override
            public Object handle(Req req) {
                String uid = subject(req);
                if (uid == null) return Req.fail(401, "login expired");
                Store s = req.store();
                String caller = req.caller() != null ? req.uid() : "";
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject c : Shapes.page(Shapes.newestFirst(s.where("cards", "userId", uid)),
                        req.intParam("pageno", 1), req.intParam("pagesize", 20))) {
                    items.add(Shapes.wrapped(Shapes.card(s, c, caller)));
                }
                return Req.ok(Shapes.list(items));
            }
        };
        server.on("/m0/house/v/my-housev2.json", cards);
        server.on("/m0/house/other-housev2.json", cards);
        // The domains a user owns: MINE_DOMAIN_LIST, DOMAIN_LIST_HER and MINE_FOUND_DOMAIN_LIST.
        Endpoint domains = new Endpoint() {
            @Override
            public Object handle(Req req) {
                String uid = subject(req);
                if (uid == null) return Req.fail(401, "login expired");
                Store s = req.store();
                String caller = req.caller() != null ? req.uid() : "";
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject d : Shapes.page(s.where("domains", "ownerId", uid),
                        req.intParam("pageno", 1), req.intParam("pagesize", 20))) {
                    items.add(Shapes.domain(s, d, caller));
                }
                return Req.ok(Shapes.list(items));
            }
        };
        server.on("/m0/homeland/v/go-homeland-list.json", domains);
        server.on("/m0/homeland/go-homeland-list.json", domains);
        server.on("/m0/homeland/v/my-homeland.json", domains);
        // The black list: Constants.MINE_BLACK_LIST is a bare host, so the fragment requests "/".
        server.on("/", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.caller();
                if (user == null) return Req.fail(401, "login expired");
                Store s = req.store();
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject b : Shapes.page(s.where("blacks", "uid", user.optString("id")),
                        req.intParam("pageno", 1), req.intParam("pagesize", 20))) {
                    items.add(Shapes.user(s, s.find("users", b.optString("blackUid")), false));
                }
                return Req.ok(Shapes.list(items));
            }
        });
    }

    /** The user a list is about: "theUid" for another user's page, else the caller. */
    private static String subject(Req req) {
        if (req.param("theUid") != null) return req.param("theUid");
        return req.caller() != null ? req.uid() : null;
    }

    /** Whether code is the one last sent to mobile; a matching code is used up. */
    private static boolean takeCode(Store s, String mobile, String code) {
        for (JSONObject sent : s.where("codes", "mobile", mobile)) {
            if (sent.optString("code").equals(code)) {
                s.all("codes").remove(sent);
                return true;
            }
        }
        return false;
    }
}
