/*
 * Parses a debate domain's cards into CardInfo objects through parseCardValue, keeping the
 * server's order.
 */
package com.solralix.request.impl;

import com.solralix.entity.CardInfo;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A debate domain's cards: attachment.data holds flat bicker cards ("planetType" 8). */
public class BickerListRequest extends BaseJsonRequest {

    /**
     * parse appends, so reusing the instance would mix two answers.
     */
    private ArrayList<CardInfo> cardInfos = new ArrayList<CardInfo>();

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        JSONArray array = dataArray();
        // A missing attachment or data array yields an empty list rather than an error.
        for (int i = 0; i < array.length(); i++) {
            CardInfo info = new CardInfo();
            info.parseCardValue(array.optJSONObject(i));
            cardInfos.add(info);
        }
    }

    public ArrayList<CardInfo> getCardInfos() {
        return cardInfos;
    }
}
