/*
 * Parses a domain's flat cards into CardInfo objects through parseCardValue, in the server's
 * order.
 */
package com.solralix.request.impl;

import com.solralix.entity.CardInfo;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A domain's cards: attachment.data holds flat cards, each with its "planetType". */
public class CardJsonReqeust extends BaseJsonRequest {

    /**
     * parse appends here; a second parse on one instance adds to the first result.
     */
    private ArrayList<CardInfo> datas = new ArrayList<CardInfo>();

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        JSONArray array = dataArray();
        // An answer without attachment.data leaves the list empty.
        for (int i = 0; i < array.length(); i++) {
            CardInfo info = new CardInfo();
            info.parseCardValue(array.optJSONObject(i));
            datas.add(info);
        }
    }

    public ArrayList<CardInfo> getDatas() {
        return datas;
    }
}
