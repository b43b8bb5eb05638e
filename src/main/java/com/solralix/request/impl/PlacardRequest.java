/*
 * Parses the banner placards into Placard objects, in the server's order.
 */
package com.solralix.request.impl;

import com.solralix.entity.Placard;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Banner placards: attachment.data holds Placard objects. */
public class PlacardRequest extends BaseJsonRequest {

    /**
     * parse appends, so parse one answer per instance.
     */
    private ArrayList<Placard> placards = new ArrayList<Placard>();

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        JSONArray array = dataArray();
        // The loop is skipped when the answer carries no data array.
        for (int i = 0; i < array.length(); i++) {
            Placard placard = new Placard();
            placard.fillThis(array.optJSONObject(i));
            placards.add(placard);
        }
    }

    public ArrayList<Placard> getPlacards() {
        return placards;
    }
}
