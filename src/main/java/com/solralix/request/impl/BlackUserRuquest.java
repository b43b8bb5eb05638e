/*
 * Parses the caller's black list into UserInfo objects, in the server's order.
 */
package com.solralix.request.impl;

import com.solralix.entity.UserInfo;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The caller's black list: attachment.data holds UserInfo objects. */
public class BlackUserRuquest extends BaseJsonRequest {

    /**
     * Each parse appends to this list, so use one instance per answer.
     */
    private ArrayList<UserInfo> blackUsers = new ArrayList<UserInfo>();

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        JSONArray array = dataArray();
        // With no attachment or no data array, the loop runs zero times.
        for (int i = 0; i < array.length(); i++) {
            UserInfo user = new UserInfo();
            user.fillThis(array.optJSONObject(i));
            blackUsers.add(user);
        }
    }

    public ArrayList<UserInfo> getBlackUsers() {
        return blackUsers;
    }
}
