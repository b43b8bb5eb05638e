/*
 * Carries one debate parsed by fillThis. The counts have setters, so callers can change them in
 * place, while the title, texts and picture id change only through fillThis. The two argue lists
 * are created once and handed out directly by their getters, so callers fill and clear them
 * themselves.
 */
package com.solralix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A debate: its picture, title, the two sides' texts and counts (argues and praises per side),
 * and the argue lists of each side. fillThis never replaces the lists, because adapters hold them.
 */
public class BickerInfo implements Serializable {

	private int bickerMid;
	private String bickerTitle;
	private String positiveCon;
	private String opposeCon;
	private int postiveCount;
	private int postiveLandCount;
	private int opposeCount;
	private int opposeLandCount;
	private int voteCount;
	/**
	 * Final and returned as is, so every caller holding the list sees what the others add.
	 */
	private final List<BickerArgue> postiveBickers = new ArrayList<BickerArgue>();
	private final List<BickerArgue> opposeBickers = new ArrayList<BickerArgue>();

	public int getBickerMid() {
		return bickerMid;
	}

	public String getBickerTitle() {
		return bickerTitle;
	}

	public String getPositiveCon() {
		return positiveCon;
	}

	public String getOpposeCon() {
		return opposeCon;
	}

	public int getPostiveCount() {
		return postiveCount;
	}

	public void setPostiveCount(int postiveCount) {
		this.postiveCount = postiveCount;
	}

	public int getPostiveLandCount() {
		return postiveLandCount;
	}

	public void setPostiveLandCount(int postiveLandCount) {
		this.postiveLandCount = postiveLandCount;
	}

	public int getOpposeCount() {
		return opposeCount;
	}

	public void setOpposeCount(int opposeCount) {
		this.opposeCount = opposeCount;
	}

	public int getOpposeLandCount() {
		return opposeLandCount;
	}

	public void setOpposeLandCount(int opposeLandCount) {
		this.opposeLandCount = opposeLandCount;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public List<BickerArgue> getPostiveBickers() {
		return postiveBickers;
	}

	public List<BickerArgue> getOpposeBickers() {
		return opposeBickers;
	}

	public void fillThis(JSONObject jsonObject) {
		if (jsonObject != null) {
			// The picture id is read from the pid key.
			bickerMid = jsonObject.optInt("pid");
			// optString yields an empty string for a missing key, so the texts are non-null after
			// a fill with a non-null object; before any fill they are null.
			bickerTitle = jsonObject.optString("title");
			positiveCon = jsonObject.optString("positiveCon");
			opposeCon = jsonObject.optString("opposeCon");
			// Missing counts become 0.
			postiveCount = jsonObject.optInt("positiveCount");
			postiveLandCount = jsonObject.optInt("positiveLandCount");
			opposeCount = jsonObject.optInt("opposeCount");
			opposeLandCount = jsonObject.optInt("opposeLandCount");
			voteCount = jsonObject.optInt("voteCount");
		}
	}
}
