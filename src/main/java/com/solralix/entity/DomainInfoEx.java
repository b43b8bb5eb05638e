package com.solralix.entity;

import org.json.JSONObject;

/**
 * A domain of the hot ranking: the domain plus its rank move since the last ranking
 * (status 1 up, 2 down, else unchanged) and by how many places.
 */
public class DomainInfoEx extends DomainInfo {

	private int status;
	private int upOrdownCount;

	public int getStatus() {
		return status;
	}

	public int getUpOrdownCount() {
		return upOrdownCount;
	}

	@Override
	public void fillThis(JSONObject jsonObject) {
		super.fillThis(jsonObject);
		status = jsonObject.optInt("status");
		upOrdownCount = jsonObject.optInt("upOrDownCount");
	}
}
