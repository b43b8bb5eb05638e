package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The update check answer: status 2 or 3 means an update is offered, with its version name,
 * update text and package link.
 */
public class Version implements Serializable {

	private int status;
	private String versionName;
	private String content;
	private String url;

	public int getStatus() {
		return status;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public void fillThis(JSONObject jsonObject) {
		if (jsonObject != null) {
			status = jsonObject.optInt("status");
			versionName = jsonObject.optString("versionName");
			content = jsonObject.optString("content");
			url = jsonObject.optString("url");
		}
	}
}
