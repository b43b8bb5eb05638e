// Stand-in for the app's backend: the upload host (keys and tokens, the media service's file store, video covers),
// the picture/audio/video hosts that serve what was uploaded, and publishing into a domain.
package com.solralix.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Endpoints for uploads and publishing. An upload is a "media" record: auth/*.json gives
 * it a key (its id, which the app then calls mid, aid, ids or videoId) and a token; the media
 * service posts the bytes with that token; the hosts serve them at &lt;host&gt;&lt;key&gt;.&lt;ext&gt;.
 */
final class PublishEndpoints {

    private PublishEndpoints() {
    }

    static void register(StubServer server) {
        server.on("/auth/img.json", issue("pic", false));
        server.on("/auth/get.json", issue("audio", true));
        server.on("/auth/video.json", issue("video", true));
        server.on("/media/upload.json", new Endpoint() {
            public Object handle(Req req) {
                List<JSONObject> found = req.store().where("media", "token", req.token());
                if (req.token() == null || found.isEmpty()) return null;
                JSONObject media = found.get(0);
                Store.put(media, "data", Base64.getEncoder().encodeToString(req.body()));
                Store.put(media, "size", req.body().length);
                return "stored " + media.optString("id");
            }
        });
        server.on("/encode/video.json", new Endpoint() {
            public Object handle(Req req) {
                JSONObject media = uploaded(req, req.param("key"), "video");
                if (req.caller() == null || media == null) return Req.fail(400, "no such video");
                Store.put(media, "cover", true);
                return Req.ok(Store.obj("key", media.optString("id")));
            }
        });
        server.on("/upload/updatepicturebyid.json", new Endpoint() {
            public Object handle(Req req) {
                JSONObject media = uploaded(req, req.param("pid"), "pic");
                if (req.caller() == null || media == null) return Req.fail(400, "no such picture");
                Store.put(media, "width", req.intParam("w", 0));
                Store.put(media, "height", req.intParam("h", 0));
                Store.put(media, "ext", req.param("ext"));
                return Req.ok(Store.obj("pid", media.optString("id")));
            }
        });
        server.on("/pic/*", serve("pic"));
        server.on("/audio/*", serve("audio"));
        server.on("/video/*", serve("video"));

        server.on("/m5/video/v/pub.json", new Publish(5) {
            JSONObject fill(Req req) {
                JSONObject video = uploaded(req, req.param("ids"), "video");
                if (video == null) return Req.fail(400, "no such video");
                return Store.obj("content", req.param("content"), "title", req.param("content"),
                        "ids", video.optString("id"), "duration", req.intParam("duration", 0),
                        "width", req.intParam("width", 0), "height", req.intParam("height", 0));
            }
        });
        server.on("/m6/house/v/add.json", new Publish(6) {
            JSONObject fill(Req req) throws Exception {
                int type = req.intParam("type", 0);
                JSONArray sent = new JSONArray(req.param("options") == null ? "[]" : req.param("options"));
                JSONArray options = new JSONArray();
                for (int i = 0; i < sent.length(); i++) {
                    JSONObject o = sent.getJSONObject(i);
                    JSONObject option = Store.obj("id", String.valueOf(i + 1), "content", o.optString("content"),
                            "voteCount", 0, "percent", 0);
                    JSONObject pic = uploaded(req, o.optString("pid"), "pic");
                    if (pic != null) {
                        Store.put(option, "picture", Store.obj("mid", pic.optInt("id"), "width", pic.optInt("width"),
                                "height", pic.optInt("height"), "ext", pic.optString("ext")));
                    } else if (type != 0 || o.optString("content").trim().isEmpty()) {
                        return Req.fail(400, "option " + (i + 1) + " is empty");
                    }
                    options.put(option);
                }
                if (options.length() < 2 || empty(req.param("content"))) return Req.fail(400, "question and two options");
                return Store.obj("type", type, "content", req.param("content"), "voteTotalCount", 0,
                        "voteOptionModels", options);
            }
        });
        server.on("/m7/dub/v/pub.json", new Publish(7) {
            JSONObject fill(Req req) {
                List<JSONObject> dubbed = req.store().where("cards", "gifId", req.param("gifId"));
                JSONObject voice = uploaded(req, req.param("aid"), "audio");
                if (dubbed.isEmpty() || voice == null) return Req.fail(400, "no such gif or voice");
                JSONObject gif = dubbed.get(0);
                return Store.obj("title", req.param("title"), "aid", voice.optString("id"),
                        "duration", req.intParam("duration", 0), "gifId", gif.optInt("gifId"), "pid", gif.optInt("pid"),
                        "width", gif.optInt("width"), "height", gif.optInt("height"), "ext", gif.optString("ext"),
                        "encodeStatus", 1);
            }
        });
        server.on("/m9/house/v/add-house.json", new Publish(9) {
            JSONObject fill(Req req) {
                JSONObject video = uploaded(req, req.param("videoId"), "video");
                String answer = req.param("answer");
                if (video == null || empty(answer) || empty(req.param("question"))) {
                    return Req.fail(400, "video, question and answer");
                }
                return Store.obj("videoId", video.optString("id"), "duration", req.intParam("duration", 0),
                        "width", req.intParam("width", 0), "height", req.intParam("height", 0),
                        "question", req.param("question"), "answer", answer, "answerLength", answer.length());
            }
        });
        server.on("/m3/house/*/list-article.json", new Endpoint() {
            public Object handle(Req req) {
                List<JSONObject> cards = new ArrayList<JSONObject>();
                JSONObject caller = req.caller();
                String uid = caller == null ? null : caller.optString("id");
                List<JSONObject> all = Shapes.newestFirst(req.store().where("cards", "homelandId", req.param("homelandid")));
                for (JSONObject c : Shapes.page(all, req.intParam("pageno", 1), req.intParam("pagesize", 20))) {
                    cards.add(Shapes.card(req.store(), c, uid));
                }
                return Req.ok(Shapes.list(cards));
            }
        });
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Gives an upload of this kind its key and token; audio and video only to a signed-in user. */
    private static Endpoint issue(final String kind, final boolean signedIn) {
        return new Endpoint() {
            public Object handle(Req req) {
                JSONObject caller = req.caller();
                if (signedIn && caller == null) return Req.fail(401, "sign in first");
                if (empty(req.param("ext")) || req.intParam("size", 0) <= 0) return Req.fail(400, "empty file");
                int key = Math.max(7001, req.store().nextId("media"));
                String token = "up" + key + "-" + Long.toHexString(System.nanoTime());
                req.store().add("media", Store.obj("id", key, "kind", kind, "token", token, "ext", req.param("ext"),
                        "uid", caller == null ? "" : caller.optString("id"), "width", req.intParam("width", 0),
                        "height", req.intParam("height", 0), "duration", req.intParam("duration", 0)));
                return Req.ok(Store.obj("key", String.valueOf(key), "token", token));
            }
        };
    }

    /** The media record under key, if it is of this kind and its bytes have arrived. */
    static JSONObject uploaded(Req req, String key, String kind) {
        JSONObject media = empty(key) ? null : req.store().find("media", key.trim());
        return media != null && media.has("data") && kind.equals(media.optString("kind")) ? media : null;
    }

    /** &lt;host&gt;/&lt;kind&gt;/&lt;key&gt;[.ext][?size]: the stored bytes; a video's cover once it was encoded. */
    private static Endpoint serve(final String kind) {
        return new Endpoint() {
            public Object handle(Req req) throws Exception {
                String name = req.path().substring(req.path().lastIndexOf('/') + 1);
                String key = name.replaceAll("\\D.*", "");
                JSONObject media = req.store().find("media", key);
                if (media == null || !media.has("data")) return null;
                if (kind.equals(media.optString("kind"))) return Base64.getDecoder().decode(media.optString("data"));
                if (!"pic".equals(kind) || !media.optBoolean("cover")) return null;
                BufferedImage cover = new BufferedImage(Math.max(1, media.optInt("width") / 8),
                        Math.max(1, media.optInt("height") / 8), BufferedImage.TYPE_INT_RGB);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(cover, "jpg", out);
                return out.toByteArray();
            }
        };
    }

    /** A card posted by the caller into a domain of this planet type ("homelandId"; a vote with 0 goes to the first vote domain). */
    private abstract static class Publish implements Endpoint {
        private final int planetType;

        Publish(int planetType) {
            this.planetType = planetType;
        }

        abstract JSONObject fill(Req req) throws Exception;

        public Object handle(Req req) throws Exception {
            JSONObject caller = req.caller();
            if (caller == null) return Req.fail(401, "sign in first");
            JSONObject domain = req.store().find("domains", req.param("homelandId"));
            List<JSONObject> ofType = req.store().where("domains", "planetType", planetType);
            if (planetType == 6 && req.intParam("homelandId", 0) == 0 && !ofType.isEmpty()) domain = ofType.get(0);
            if (domain == null || domain.optInt("planetType") != planetType) return Req.fail(404, "no such domain");
            JSONObject card = Store.obj("planetType", planetType, "homelandId", domain.optInt("id"),
                    "userId", caller.optString("id"), "createTime", System.currentTimeMillis(),
                    "houseFloor", req.store().where("cards", "homelandId", domain.optInt("id")).size() + 1,
                    "lauds", new JSONArray());
            JSONObject fields = fill(req);
            if (fields.has("status")) return fields;
            for (java.util.Iterator<String> k = fields.keys(); k.hasNext(); ) {
                String key = k.next();
                Store.put(card, key, fields.get(key));
            }
            req.store().add("cards", card);
            return Req.ok(Store.obj("data", Shapes.card(req.store(), card, caller.optString("id"))));
        }
    }
}
