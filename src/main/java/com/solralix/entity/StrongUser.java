/*
 * Holds one ranked user entry, built from a JSON record in which the identity fields sit in a
 * nested "userModel" object and the counters sit at the top level. fillThis reads both parts; the
 * other methods are plain accessors.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class StrongUser implements Serializable {

	public static final int UP_TO_DOWN= 0;//  最新顶踩
	public static final int DOWN_TO_UP= 1;//  最新踩顶

	private int uid;

	private String nick;

	private int head;

	private int replyCount;

	private String token;

	private int houseCount;
	
	private int homelandCount;

	private int gender;
	
	private int rankCount;//排行次数

	private int upOrDownCount;// 踩和顶的次数经和
	
	private int status;// UP_TO_DOWN：最新顶踩   DOWN_TO_UP:最新踩顶

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getHead() {
		return head;
	}

	public void setHead(int head) {
		this.head = head;
	}
	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getHouseCount() {
		return houseCount;
	}

	public void setHouseCount(int houseCount) {
		this.houseCount = houseCount;
	}

	public int getHomelandCount() {
		return homelandCount;
	}

	public void setHomelandCount(int homelandCount) {
		this.homelandCount = homelandCount;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getRankCount() {
		return rankCount;
	}

	public void setRankCount(int rankCount) {
		this.rankCount = rankCount;
	}

	public int getUpOrDownCount() {
		return upOrDownCount;
	}

	public void setUpOrDownCount(int upOrDownCount) {
		this.upOrDownCount = upOrDownCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * A null object changes nothing. Identity fields are read only when "userModel" is present,
	 * while status and the counters are read in every non-null case. A record without "userModel"
	 * therefore keeps the old identity but gets new counts, each 0 if its key is missing.
	 */
	public void fillThis(JSONObject jsonObject){
		if(jsonObject!=null){
			JSONObject userObject=jsonObject.optJSONObject("userModel");
			if(userObject!=null){
				this.uid=userObject.optInt("id");
				this.token=userObject.optString("token");
				this.nick=userObject.optString("nick");
				this.gender=userObject.optInt("gender");
				this.head=userObject.optInt("head");
			}
			this.status=jsonObject.optInt("status");
			this.rankCount=jsonObject.optInt("rankingCount");
			// replyCount comes from the "trueCount" key, not from a key named after the field.
			this.replyCount=jsonObject.optInt("trueCount");
			this.upOrDownCount=jsonObject.optInt("upOrDownCount");
			
		}
	}

}
