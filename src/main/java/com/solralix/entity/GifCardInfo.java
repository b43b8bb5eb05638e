/*
 * Holds the gif attached to a gif card. fillGifCard fills it from the card's JSON, and after that
 * it is only read through its getters.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The gif of a gif card: its id, picture mid, size, extension and encode status.
 */
public class GifCardInfo implements Serializable {

	private int gifId;
	private int pid;
	private int width;
	private int height;
	private String ext;
	private int encodeStatus;

	public int getGifId() {
		return gifId;
	}

	public int getPid() {
		return pid;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getExt() {
		return ext;
	}

	public int getEncodeStatus() {
		return encodeStatus;
	}

	/**
	 * A null object leaves every field as it was. Missing keys read as 0 or "" through optInt and
	 * optString, so a partial object never throws here.
	 */
	public void fillGifCard(JSONObject jsonObject) {
		if (jsonObject != null) {
			gifId = jsonObject.optInt("gifId");
			pid = jsonObject.optInt("pid");
			width = jsonObject.optInt("width");
			height = jsonObject.optInt("height");
			ext = jsonObject.optString("ext");
			encodeStatus = jsonObject.optInt("encodeStatus");
		}
	}
}
