package com.solralix.request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser of the server's answer envelope {"status":int,"message":str,"attachment":{...}}.
 * AQuery calls {@link #parse} with the answer and hands this object to the callback. Subclasses
 * read their list from the attachment's "data" array.
 */
public class BaseJsonRequest {

    protected int status;
    protected String message;
    protected JSONObject availableJsonObject;

    public void parse(JSONObject json) {
        parseBaseConstructure(json);
    }

    protected void parseBaseConstructure(JSONObject json) {
        status = json.optInt("status");
        message = json.optString("message");
        availableJsonObject = json.optJSONObject("attachment");
    }

    /** The items of attachment.data, or an empty array when the answer has none. */
    protected JSONArray dataArray() {
        JSONArray array = availableJsonObject == null ? null : availableJsonObject.optJSONArray("data");
        return array == null ? new JSONArray() : array;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getAvailableJsonObject() {
        return availableJsonObject;
    }
}
