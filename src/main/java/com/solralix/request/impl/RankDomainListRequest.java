/*
 * Parses the hot domain ranking into DomainInfoEx objects; the list index follows the server's
 * rank order.
 */
package com.solralix.request.impl;

import com.solralix.entity.DomainInfoEx;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The hot domain ranking, in rank order: attachment.data holds DomainInfoEx objects. */
public class RankDomainListRequest extends BaseJsonRequest {

    /**
     * Appended to in order, so index 0 is the top entry; one answer per instance.
     */
    private ArrayList<DomainInfoEx> domainInfoExes = new ArrayList<DomainInfoEx>();

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        JSONArray array = dataArray();
        // A missing attachment or data array gives an empty ranking.
        for (int i = 0; i < array.length(); i++) {
            DomainInfoEx info = new DomainInfoEx();
            info.fillThis(array.optJSONObject(i));
            domainInfoExes.add(info);
        }
    }

    public ArrayList<DomainInfoEx> getDomainInfoExes() {
        return domainInfoExes;
    }
}
