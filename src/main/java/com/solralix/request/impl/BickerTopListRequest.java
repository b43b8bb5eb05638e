/*
 * Parses the strong users of a debate domain into StrongUser objects, in the server's order.
 */
package com.solralix.request.impl;

import com.solralix.entity.StrongUser;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The strong users of a debate domain: attachment.data holds StrongUser objects. */
public class BickerTopListRequest extends BaseJsonRequest {

    /**
     * Appended to by parse; parse only one answer per instance.
     */
    private ArrayList<StrongUser> strongUsers = new ArrayList<StrongUser>();

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        JSONArray array = dataArray();
        // dataArray gives an empty array when data is absent, so the list stays empty.
        for (int i = 0; i < array.length(); i++) {
            StrongUser user = new StrongUser();
            user.fillThis(array.optJSONObject(i));
            strongUsers.add(user);
        }
    }

    public ArrayList<StrongUser> getStrongUsers() {
        return strongUsers;
    }
}
