/*
 * Holds one argue read from JSON by fillThis. hasLaud and laudCount can be changed after parsing;
 * the other fields change only through fillThis.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One voice argue of a debate: its id, the audio id and duration (seconds), its author and
 * praise state.
 */
public class BickerArgue implements Serializable {

	private int id;
	private int aid;
	private int duration;
	/**
	 * Created with the object and never replaced, so getUser never returns null; fillThis fills it
	 * in place.
	 */
	private UserInfo user = new UserInfo();
	private int hasLaud;
	private int laudCount;

	public int getId() {
		return id;
	}

	public int getAid() {
		return aid;
	}

	public int getDuration() {
		return duration;
	}

	public UserInfo getUser() {
		return user;
	}

	public int getHasLaud() {
		return hasLaud;
	}

	public void setHasLaud(int hasLaud) {
		this.hasLaud = hasLaud;
	}

	public int getLaudCount() {
		return laudCount;
	}

	public void setLaudCount(int laudCount) {
		this.laudCount = laudCount;
	}

	public void fillThis(JSONObject jsonObject) {
		if (jsonObject != null) {
			// optInt gives 0 for a missing or non-numeric key, and a null object changes nothing.
			id = jsonObject.optInt("id");
			aid = jsonObject.optInt("aid");
			duration = jsonObject.optInt("duration");
			hasLaud = jsonObject.optInt("hasLaud");
			laudCount = jsonObject.optInt("laudCount");
			JSONObject userObject = jsonObject.optJSONObject("userModel");
			if (userObject != null) {
				user.fillVoiceUser(userObject);
			}
		}
	}
}
