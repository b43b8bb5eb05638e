/*
 * Parses one page of domains into DomainInfo objects, in the server's order.
 */
package com.solralix.request.impl;

import com.solralix.entity.DomainInfo;
import com.solralix.request.BaseJsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A page of domains: attachment.data holds DomainInfo objects. */
public class DomainRequest extends BaseJsonRequest {

    /**
     * parse appends; reuse of the instance accumulates pages.
     */
    private ArrayList<DomainInfo> domainInfos = new ArrayList<DomainInfo>();

    @Override
    public void parse(JSONObject json) {
        parseBaseConstructure(json);
        JSONArray array = dataArray();
        // Missing attachment or data gives an empty list, not an exception.
        for (int i = 0; i < array.length(); i++) {
            DomainInfo info = new DomainInfo();
            info.fillThis(array.optJSONObject(i));
            domainInfos.add(info);
        }
    }

    public ArrayList<DomainInfo> getDomainInfos() {
        return domainInfos;
    }
}
