package com.solralix.request.impl;

import com.solralix.entity.BickerArgue;
import com.solralix.entity.BickerInfo;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONObject;

/**
 * Answer to praising an argue: attachment.argue is the argue with its new laud count and
 * attachment.house8 the debate with its new side counts.
 */
public class BickerArguePraiseRequest extends BaseJsonRequest {

    private BickerArgue argue = new BickerArgue();
    private BickerInfo bicker;

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        if (availableJsonObject == null) {
            return;
        }
        JSONObject argueJson = availableJsonObject.optJSONObject("argue");
        if (argueJson != null) {
            argue.fillThis(argueJson);
        }
        JSONObject house = availableJsonObject.optJSONObject("house8");
        if (house != null) {
            bicker = new BickerInfo();
            bicker.fillThis(house);
        }
    }

    public BickerArgue getArgue() {
        return argue;
    }

    public BickerInfo getBicker() {
        return bicker;
    }
}
