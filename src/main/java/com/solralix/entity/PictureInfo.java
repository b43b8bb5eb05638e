package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One uploaded picture: its media id and size, and the file extension its URL is built with.
 */
public class PictureInfo implements Serializable {

	private int mid;
	private int width;
	private int height;
	private String ext;

	public int getMid() {
		return mid;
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

	public void fillThis(JSONObject jsonObject) {
		if (jsonObject != null) {
			mid = jsonObject.optInt("mid");
			width = jsonObject.optInt("width");
			height = jsonObject.optInt("height");
			ext = jsonObject.optString("ext");
		}
	}
}
