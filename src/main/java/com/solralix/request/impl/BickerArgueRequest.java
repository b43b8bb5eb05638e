/*
 * Parses one page of a side's argues into BickerArgue objects, in the server's order.
 */
package com.solralix.request.impl;

import com.solralix.entity.BickerArgue;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A page of one side's argues: attachment.data holds BickerArgue objects. */
public class BickerArgueRequest extends BaseJsonRequest {

    /**
     * Each parse call appends, so one instance should parse only one answer.
     */
    private ArrayList<BickerArgue> argues = new ArrayList<BickerArgue>();

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        JSONArray array = dataArray();
        // Empty when the answer has no attachment or no data array, via dataArray.
        for (int i = 0; i < array.length(); i++) {
            BickerArgue argue = new BickerArgue();
            argue.fillThis(array.optJSONObject(i));
            argues.add(argue);
        }
    }

    public ArrayList<BickerArgue> getArgues() {
        return argues;
    }
}
