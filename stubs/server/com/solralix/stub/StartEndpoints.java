// Stand-in for the app's backend: what the app start calls.
package com.solralix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** init-app, device registration, the saved login's user info, the update check, the headlines. */
final class StartEndpoints {

    private StartEndpoints() {
    }

    static void register(StubServer server) {
        // InitRequest: media hosts, IM account prefix and the planet types.
        server.on("/m0/init/init-app.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                Store s = req.store();
                JSONObject init = Store.copy(s.config());
                JSONArray planets = new JSONArray();
                for (JSONObject p : s.all("planets")) planets.put(p);
                return Req.ok(Store.put(init, "planets", planets));
            }
        });
        // First run: the device (its imsi, sent last under "device") is registered once.
        server.on("/m0/init/init-user-device.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                String device = req.param("device");
                if (device == null || device.isEmpty() || "null".equals(device)) {
                    return Req.fail(400, "no device");
                }
                Store s = req.store();
                List<JSONObject> known = s.where("devices", "device", device);
                JSONObject d = known.isEmpty()
                        ? s.add("devices", Store.obj("device", device, "platform", req.intParam("platform", 0),
                                "createTime", System.currentTimeMillis()))
                        : known.get(0);
                return Req.ok(Store.obj("id", d.optInt("id")));
            }
        });
        // A saved login: the user whose uid and token the app kept.
        server.on("/m0/user/v/user-info.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.caller();
                if (user == null) return Req.fail(401, "login expired");
                return Req.ok(Store.obj("data", Shapes.user(req.store(), user, true)));
            }
        });
        // The newest version above the caller's ("X<pid>A_<versionCode>_<channel>"), with the
        // status the store gives it (2 offers the update, 3 requires it); status 1 when current.
        server.on("/packagemanager/versionupdateinfo.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                int current = 0;
                String[] parts = String.valueOf(req.param("version")).split("_");
                try {
                    current = Integer.parseInt(parts[1]);
                } catch (Exception e) {
                    // no version code: everything is newer
                }
                JSONObject newest = null;
                for (JSONObject v : req.store().all("versions")) {
                    if (v.optInt("versionCode") > current
                            && (newest == null || v.optInt("versionCode") > newest.optInt("versionCode"))) {
                        newest = v;
                    }
                }
                return Req.ok(newest != null ? Store.copy(newest) : Store.obj("status", 1));
            }
        });
        // The top line tab: cards recommended to the headlines, newest first, by page.
        server.on("/m0/house/headlines-list.json", new Endpoint() {
            @Override
            public Object handle(Req req) {
                Store s = req.store();
                String uid = req.caller() != null ? req.uid() : "";
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject c : Shapes.page(Shapes.newestFirst(s.where("cards", "headline", 1)),
                        req.intParam("pageno", 1), req.intParam("pagesize", 20))) {
                    items.add(Shapes.wrapped(Shapes.card(s, c, uid)));
                }
                return Req.ok(Shapes.list(items));
            }
        });
    }
}
