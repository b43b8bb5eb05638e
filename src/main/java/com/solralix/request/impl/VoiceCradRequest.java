package com.solralix.request.impl;

import com.solralix.entity.CardInfo;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A list of audio or video cards: attachment.data holds flat cards with their "homeLandModel". */
public class VoiceCradRequest extends BaseJsonRequest {

    private ArrayList<CardInfo> voiceCardInfos = new ArrayList<CardInfo>();

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        JSONArray array = dataArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject card = array.optJSONObject(i);
            CardInfo info = new CardInfo();
            info.fillVoiceThis(card);
            // fillVoiceThis leaves the domain empty; playback branches on its planet type.
            JSONObject domain = card.optJSONObject("homeLandModel");
            if (domain != null) {
                info.getDomainInfo().fillVoice(domain);
            }
            voiceCardInfos.add(info);
        }
    }

    public ArrayList<CardInfo> getVoiceCardInfos() {
        return voiceCardInfos;
    }
}
