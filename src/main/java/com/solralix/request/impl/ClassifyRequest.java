/*
 * Parses the find tab's classifies into ClassifyInfo objects, in the server's order.
 */
package com.solralix.request.impl;

import com.solralix.entity.ClassifyInfo;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The find tab's classifies: attachment.data holds ClassifyInfo objects. */
public class ClassifyRequest extends BaseJsonRequest {

    /**
     * Each call to parse appends, so one instance should hold one answer only.
     */
    private ArrayList<ClassifyInfo> classifyInfos = new ArrayList<ClassifyInfo>();

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        JSONArray array = dataArray();
        // Absent data yields an empty array from dataArray, so nothing is added.
        for (int i = 0; i < array.length(); i++) {
            ClassifyInfo info = new ClassifyInfo();
            info.fillThis(array.optJSONObject(i));
            classifyInfos.add(info);
        }
    }

    public ArrayList<ClassifyInfo> getClassifyInfos() {
        return classifyInfos;
    }
}
