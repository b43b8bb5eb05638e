package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A planet type (the kind of a domain): its type number, name and small badge icon mid.
 */
public class PlanetInfo implements Serializable {

	private int planetType;
	private String planetName;
	private int planetSmallIcon;

	public int getPlanetType() {
		return planetType;
	}

	public String getPlanetName() {
		return planetName;
	}

	public int getPlanetSmallIcon() {
		return planetSmallIcon;
	}

	public void fillThis(JSONObject jsonObject) {
		if (jsonObject != null) {
			planetType = jsonObject.optInt("planetType");
			planetName = jsonObject.optString("name");
			planetSmallIcon = jsonObject.optInt("smallIcon");
		}
	}
}
