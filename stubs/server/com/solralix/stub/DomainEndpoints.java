// Stand-in for the app's backend: the endpoints of one area of the app.
package com.solralix.stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Endpoints for find tab, banners, search, follow, domain info, create. */
final class DomainEndpoints {

    private DomainEndpoints() {
    }

    /** Domains of a request, joined for its caller. */
    private static JSONObject domains(Req req, List<JSONObject> found) {
        String uid = req.caller() != null ? req.uid() : "";
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject d : found) items.add(Shapes.domain(req.store(), d, uid));
        return Req.ok(Shapes.list(items));
    }

    private static JSONObject paged(Req req, List<JSONObject> found) {
        return domains(req, Shapes.page(found, req.intParam("pageno", 1), req.intParam("pagesize", 20)));
    }

    /** The domain named by homelandid when the caller owns it, else null. */
    private static JSONObject owned(Req req) {
        JSONObject d = req.store().find("domains", req.param("homelandid"));
        JSONObject user = req.caller();
        return d != null && user != null && d.optString("ownerId").equals(user.optString("id")) ? d : null;
    }

    /** A domain's cards, pinned ones (topStatus 1) first, then newest first, by page or after the card lastId. */
    private static List<JSONObject> cards(Req req) {
        List<JSONObject> all = Shapes.newestFirst(req.store().where("cards", "homelandId", req.param("homelandId", "homelandid")));
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(b.optInt("topStatus"), a.optInt("topStatus"));
            }
        });
        String lastId = req.param("lastId");
        if (lastId != null) {
            int at = 0;
            while (at < all.size() && !all.get(at).optString("id").equals(lastId)) at++;
            all = all.subList(Math.min(at + 1, all.size()), all.size());
        }
        return Shapes.page(all, lastId != null ? 1 : req.intParam("pageno", 1), req.intParam("pagesize", 20));
    }

    /** Card list endpoint: wrapped items {type, data} (MineCardListRequest) or flat cards. */
    private static Endpoint cardList(final boolean wrapped) {
        return new Endpoint() {
            @Override
            public Object handle(Req req) {
                String uid = req.caller() != null ? req.uid() : "";
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject c : cards(req)) {
                    JSONObject card = Shapes.card(req.store(), c, uid);
                    items.add(wrapped ? Shapes.wrapped(card) : card);
                }
                return Req.ok(Shapes.list(items));
            }
        };
    }

    private static int follows(Store s, JSONObject d) {
        return s.where("follows", "homelandId", d.optString("id")).size();
    }

    static void register(StubServer server) {
        // Placards of the headline pager (homelandId 0) or of one domain's list.
        server.on("/m0/banner/list.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject p : req.store().where("placards", "homelandId", req.intParam("homelandId", 0))) {
                    if (p.optInt("status", 1) == 1) items.add(p);
                }
                return Req.ok(Shapes.list(items));
            }
        });
        server.on("/m0/classify/gain-classify.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                return Req.ok(Shapes.list(req.store().all("classifies")));
            }
        });
        // A classify's domains: type 0 the recommended, 1 one planet type, 2 one tag.
        server.on("/m0/classify/gain-classfiy-homeland.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                int type = req.intParam("classifytype", 0);
                String value = String.valueOf(req.param("classifyvalue"));
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject d : req.store().all("domains")) {
                    if (type == 0 ? d.optInt("recommend") == 1
                            : value.equals(d.optString(type == 1 ? "planetType" : "tagName"))) {
                        found.add(d);
                    }
                }
                return paged(req, found);
            }
        });
        // The hot ranking: most followers, then most cards; the move since the stored lastRank.
        server.on("/m0/homeland/rank-list.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                final Store s = req.store();
                List<JSONObject> ranked = new ArrayList<JSONObject>(s.all("domains"));
                Collections.sort(ranked, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int byFollows = Integer.compare(follows(s, b), follows(s, a));
                        return byFollows != 0 ? byFollows : Integer.compare(
                                s.where("cards", "homelandId", b.optString("id")).size(),
                                s.where("cards", "homelandId", a.optString("id")).size());
                    }
                });
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (int i = 0; i < ranked.size(); i++) {
                    JSONObject o = Shapes.domain(s, ranked.get(i), "");
                    int move = ranked.get(i).optInt("lastRank", i + 1) - (i + 1);
                    Store.put(o, "status", move > 0 ? 1 : move < 0 ? 2 : 0);
                    Store.put(o, "upOrDownCount", Math.abs(move));
                    items.add(o);
                }
                return Req.ok(Shapes.list(items));
            }
        });
        server.on("/m0/homeland/search.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                String key = req.param("keyword");
                if (key == null || key.trim().isEmpty()) return Req.fail(400, "no keyword");
                key = key.trim().toLowerCase();
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject d : req.store().all("domains")) {
                    if (d.optString("name").toLowerCase().contains(key)
                            || d.optString("tagName").toLowerCase().contains(key)) {
                        found.add(d);
                    }
                }
                return paged(req, found);
            }
        });
        // The caller's followed domains.
        server.on("/m0/follow/v/list.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                if (req.caller() == null) return Req.fail(401, "login expired");
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject f : req.store().where("follows", "uid", req.uid())) {
                    JSONObject d = req.store().find("domains", f.optString("homelandId"));
                    if (d != null) found.add(d);
                }
                return paged(req, found);
            }
        });
        server.on("/m0/follow/v/followed.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                if (req.caller() == null) return Req.fail(401, "login expired");
                String id = req.param("homelandid");
                Store s = req.store();
                if (s.find("domains", id) == null) return Req.fail(404, "no such domain");
                for (JSONObject f : s.where("follows", "uid", req.uid())) {
                    if (f.optString("homelandId").equals(id)) return Req.ok(null);
                }
                s.all("follows").add(Store.obj("uid", req.uid(), "homelandId", id));
                return Req.ok(null);
            }
        });
        server.on("/m0/follow/v/cancel-followed.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                if (req.caller() == null) return Req.fail(401, "login expired");
                List<JSONObject> all = req.store().all("follows");
                for (JSONObject f : req.store().where("follows", "uid", req.uid())) {
                    if (f.optString("homelandId").equals(req.param("homelandid"))) all.remove(f);
                }
                return Req.ok(null);
            }
        });
        server.on("/m0/homeland/see-homeland", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject d = req.store().find("domains", req.param("homelandid"));
                if (d == null) return Req.fail(404, "no such domain");
                return Req.ok(Store.obj("data", Shapes.domain(req.store(), d, req.caller() != null ? req.uid() : "")));
            }
        });
        // The owner's edit: the intro (descrp) or the post limit (allow).
        server.on("/m0/homeland/v/update-homeland", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject d = owned(req);
                if (d == null) return Req.fail(403, "not the owner");
                if (req.param("descrp") != null) Store.put(d, "descrp", req.param("descrp"));
                if (req.param("allow") != null) Store.put(d, "allow", req.intParam("allow", 0));
                return Req.ok(null);
            }
        });
        server.on("/m0/homeland/v/update-homeland-logo.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject d = owned(req);
                if (d == null) return Req.fail(403, "not the owner");
                if (req.store().where("domainIcons", "icon", req.param("icon")).isEmpty()) return Req.fail(400, "no such icon");
                Store.put(d, "icon", req.intParam("icon", 0));
                return Req.ok(null);
            }
        });
        // The planets a domain can be created on: {id, name, planetType, icon}.
        server.on("/m0/planet/list.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject p : req.store().all("planets")) {
                    items.add(Store.obj("id", p.optInt("planetType"), "name", p.optString("name"),
                            "planetType", p.optInt("planetType"), "icon", p.optInt("smallIcon")));
                }
                return Req.ok(Shapes.list(items));
            }
        });
        server.on("/m0/homelandicon/list.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                return Req.ok(Shapes.list(req.store().where("domainIcons", "planetType", req.intParam("planetType", 0))));
            }
        });
        server.on("/m0/tag/list.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                return Req.ok(Shapes.list(req.store().all("tags")));
            }
        });
        // May the caller create a domain: a bound phone, and no domain created in the last createDays days.
        server.on("/m0/homeland/v/check.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.caller();
                if (user == null) return Req.fail(401, "login expired");
                return Req.ok(createState(req.store(), user));
            }
        });
        server.on("/m0/homeland/v/add.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.caller();
                if (user == null) return Req.fail(401, "login expired");
                Store s = req.store();
                JSONObject state = createState(s, user);
                if (!"1".equals(state.optString("bindMobile")) || !"1".equals(state.optString("timeFlag"))) {
                    return Req.fail(403, state.optString("text"));
                }
                String name = String.valueOf(req.param("name")).trim();
                if (name.length() < 3 || name.length() > 10) return Req.fail(400, "bad name");
                if (!s.where("domains", "name", name).isEmpty()) return Req.fail(409, "name taken");
                int type = req.intParam("planetType", 0);
                if (s.where("planets", "planetType", type).isEmpty()) return Req.fail(400, "no such planet");
                JSONObject d = s.add("domains", Store.obj("name", name, "icon", req.intParam("icon", 0), "planetType", type,
                        "tagName", String.valueOf(req.param("tagname")), "descrp", String.valueOf(req.param("descrp")),
                        "allow", 0, "recommend", 0, "ownerId", user.optString("id"),
                        "createTime", System.currentTimeMillis()));
                return Req.ok(Store.obj("homeland", Store.obj("id", d.optInt("id"), "planetType", type)));
            }
        });
        // One card (a placard's single card).
        server.on("/m*/house/house-detail.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject c = req.store().find("cards", req.param("houseId"));
                if (c == null || !c.optString("homelandId").equals(req.param("homelandId"))) return Req.fail(404, "no such card");
                return Req.ok(Store.obj("data", Shapes.card(req.store(), c, req.caller() != null ? req.uid() : "")));
            }
        });
        // A domain's cards for the list screens of each planet type.
        server.on("/m1/house/*/list.json", cardList(false));
        server.on("/m2/house/*/list-pic-text.json", cardList(false));
        server.on("/m4/audio/list.json", cardList(true));
        server.on("/m5/video/list.json", cardList(false));
        server.on("/m6/house/list.json", cardList(true));
        server.on("/m7/dub/list.json", cardList(true));
        server.on("/m9/house/list.json", cardList(true));
    }

    private static JSONObject createState(Store s, JSONObject user) {
        long last = 0;
        for (JSONObject d : s.where("domains", "ownerId", user.optString("id"))) last = Math.max(last, d.optLong("createTime"));
        long days = s.config().optLong("createDays", 7);
        boolean timeOk = System.currentTimeMillis() - last >= days * 24L * 3600 * 1000;
        return Store.obj("bindMobile", user.optString("mobile").isEmpty() ? "0" : "1", "timeFlag", timeOk ? "1" : "0",
                "text", timeOk ? "One new domain every " + days + " days" : "Wait " + days + " days after your last domain");
    }
}
