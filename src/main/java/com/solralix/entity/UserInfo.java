/*
 * Holds a user's profile and login state, filled from server JSON by three readers that share most
 * keys. fillThis also sets the login and follow state. fillHer reads the same keys but leaves
 * those two untouched. fillVoiceUser reads a shorter record in which id and head arrive as
 * numbers. The getters for uid and token turn a null into an empty string, so callers never get
 * null from them.
 */
package com.solralix.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {

	
	private String uid;
	
	private String token;
	
	private String telphoneNum;
	
	private int gender;
	
	private int domainCount;
	
	private int contentCount;
	
	private int orderCount;
	
	/**
	 * Public and mutable. It holds LOGIN or LOGOUT, starts at LOGOUT's value of 0, and fillThis
	 * sets it to LOGIN.
	 */
	public int isLogin=0;
	
	private String sign;
	
	private String headFace;
	
	private String name;
	
	private boolean isBindPhone;
	
	private String device;
	
	private String email;
	
	private boolean isFollow;
	
	public String getSign() {
		return sign;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}

	public boolean isFollow() {
		return isFollow;
	}
	/**
	 * Two setters, setInsideUser and setInSideUser, both write this field.
	 */
	private int inSideUser;
	
	public static final int LOGIN = 1;
	
	public static final int LOGOUT = 0;
	
	public static final int GENDER_MALE = 1;
	
	public static final int GENDER_FEMALE = 2;
	
	public static final int GENDER_UNKONWN = 0;
	
	public static int getLogin() {
		return LOGIN;
	}

	public static int getLogout() {
		return LOGOUT;
	}

	/**
	 * Turns a null or empty uid into "" and stores it, so later reads return the same non-null
	 * string.
	 */
	public String getUid() {
		if(TextUtils.isEmpty(uid)) {
			uid = "";
		}
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTelphoneNum() {
		return telphoneNum;
	}

	public void setTelphoneNum(String telphoneNum) {
		this.telphoneNum = telphoneNum;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}
	
	public String getHeadFace() {
		return headFace;
	}

	public void setHeadFace(String headFace) {
		this.headFace = headFace;
	}

	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isBindPhone() {
		return isBindPhone;
	}

	public void setIsBindPhone(boolean isBindPhone) {
		this.isBindPhone = isBindPhone;
	}

	public void setContentCount(int contentCount) {
		this.contentCount = contentCount;
	}

	public int getContentCount() {
		return contentCount;
	}

	public void setDomainCount(int domainCount) {
		this.domainCount = domainCount;
	}

	public int getDomainCount() {
		return domainCount;
	}
	
	public void setInsideUser(int insideUser) {
		this.inSideUser = insideUser;
	}

	public int getInSideUser() {
		return inSideUser;
	}
	
	public void setDevice(String device) {
		this.device = device;
	}
	
	public String getDevice() {
		return device;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setInSideUser(int inSideUser) {
		this.inSideUser = inSideUser;
	}

	/**
	 * Needs a non-null object. isBindPhone only ever becomes true here: a mobile value that is
	 * empty, or the text "null" that optString gives for a JSON null, leaves the flag as it was.
	 * Follow is true only when "follow" is exactly 1.
	 */
	public void fillThis(JSONObject jsonObject) {
		uid=jsonObject.optString("id");
		name=jsonObject.optString("nick");
		headFace=jsonObject.optString("head");
		token=jsonObject.optString("token");
		telphoneNum = jsonObject.optString("mobile");
		contentCount=jsonObject.optInt("houseCount");
		domainCount=jsonObject.optInt("homelandCount");
		inSideUser=jsonObject.optInt("isInsideUser");
		gender=jsonObject.optInt("gender");
		sign=jsonObject.optString("signature");
		if(!TextUtils.isEmpty(telphoneNum)&&!telphoneNum.equals("null")){
			isBindPhone=true;
		}
		isLogin=LOGIN;
		if(jsonObject.optInt("follow") ==1)
			isFollow=true;
		else
			isFollow=false;
		
	}
	
	/**
	 * Reads the same keys as fillThis, but leaves isLogin and isFollow unchanged.
	 */
	public void fillHer( JSONObject json){
		
		uid=json.optString("id");
		name=json.optString("nick");
		headFace=json.optString("head");
		token=json.optString("token");
		telphoneNum = json.optString("mobile");
		contentCount=json.optInt("houseCount");
		domainCount=json.optInt("homelandCount");
		inSideUser=json.optInt("isInsideUser");
		gender=json.optInt("gender");
		sign=json.optString("signature");
		if(!TextUtils.isEmpty(telphoneNum)&&!telphoneNum.equals("null")){
			isBindPhone=true;
		}
	}
	
	/**
	 * A null token becomes "" and is stored; an empty token is returned as is.
	 */
	public String getToken() {
		if(token == null) {
			token = "";
		}
		return token;
	}

	/**
	 * id and head are read as numbers and turned into text, so a missing id gives "0" and a head
	 * of 7 gives "7". token, contentCount, domainCount and isBindPhone are not touched.
	 */
	public void fillVoiceUser(JSONObject jsonObject) {
		uid = String.valueOf(jsonObject.optInt("id"));
		device = jsonObject.optString("device");
		email = jsonObject.optString("email");
		gender = jsonObject.optInt("gender");
		sign = jsonObject.optString("signature");
		headFace = String.valueOf(jsonObject.optInt("head"));
		telphoneNum = jsonObject.optString("mobile");
		name = jsonObject.optString("nick");
	}
}
