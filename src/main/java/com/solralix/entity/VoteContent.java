package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One option of a vote card: its text, optional picture, votes and share of all votes (0-100),
 * and whether the current user chose it.
 */
public class VoteContent implements Serializable {

	private String id;
	private String content;
	private int voteCount;
	private int percent;
	private boolean hasVote;
	private PictureInfo pictureInfo = new PictureInfo();

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public int getPercent() {
		return percent;
	}

	public boolean isHasVote() {
		return hasVote;
	}

	public void setHasVote(boolean hasVote) {
		this.hasVote = hasVote;
	}

	public PictureInfo getPictureInfo() {
		return pictureInfo;
	}

	public void fillThis(JSONObject jsonObject) {
		if (jsonObject != null) {
			id = jsonObject.optString("id");
			content = jsonObject.optString("content");
			voteCount = jsonObject.optInt("voteCount");
			percent = jsonObject.optInt("percent");
			hasVote = jsonObject.optInt("hasVote") != 0;
			pictureInfo.fillThis(jsonObject.optJSONObject("picture"));
		}
	}
}
