package com.solralix.request;

import com.solralix.entity.PlanetInfo;
import com.solralix.local.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parser of the init-app answer. It keeps, for the whole app, the media hosts that audio, video
 * and picture URLs are built on (host + media key; the picture host goes to
 * Constants.BASE_PICTURE_URL), the prefix of the IM account ids and the planet types on offer.
 */
public class InitRequest extends BaseJsonRequest {

    public static String BASE_AUDIO_URL = "";
    public static String BASE_VIDEO_URL = "";
    public static String LOGIN_PRE = "";
    public static ArrayList<PlanetInfo> planetInfos;

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        if (status != 200 || availableJsonObject == null) {
            return;
        }
        BASE_AUDIO_URL = availableJsonObject.optString("audioUrl", BASE_AUDIO_URL);
        BASE_VIDEO_URL = availableJsonObject.optString("videoUrl", BASE_VIDEO_URL);
        LOGIN_PRE = availableJsonObject.optString("loginPre", LOGIN_PRE);
        Constants.BASE_PICTURE_URL = availableJsonObject.optString("picUrl", Constants.BASE_PICTURE_URL);
        JSONArray planets = availableJsonObject.optJSONArray("planets");
        if (planets != null) {
            ArrayList<PlanetInfo> list = new ArrayList<PlanetInfo>();
            for (int i = 0; i < planets.length(); i++) {
                PlanetInfo planetInfo = new PlanetInfo();
                planetInfo.fillThis(planets.optJSONObject(i));
                list.add(planetInfo);
            }
            planetInfos = list;
        }
    }
}
