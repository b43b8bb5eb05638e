/*
 * Holds one domain's data, filled from a server JSON object by one of two readers. fillThis reads
 * the full record, with nested "userModel" and "planetModel" objects. fillVoice reads a shorter
 * record with a nested "user" object. The constructor creates the nested UserInfo and PlanetInfo
 * up front, and both readers write into those instances in place rather than replacing them.
 */
package com.solralix.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class DomainInfo implements Serializable {

	
	private int id;
	private int allow;
	private String descrp;
	private String tagName;
	private int houseCount;
	private int icon;
	private String name;
	
	private String houseCountText;
	private UserInfo domainMaster;
	private PlanetInfo planet;
	private String noSeeHouseCount;
	private int planetType;
	private boolean isFollow;
	private int recomm;//0非推荐  1推荐
	
	/**
	 * Both readers fill this from the same "houseCount" key as houseCount, so the two hold the
	 * same number unless a setter changes one of them.
	 */
	private int totalHouseCount;//全部巢
	private int mineHouseCount;//我发帖
	
	/**
	 * No reader sets this from JSON, so only setDomainTopStatus changes it; compare it with
	 * DOMAIN_UN_TOP and DOMAIN_TOP.
	 */
	private  int domainTopStatus;// 当前用户的领地是否是置顶领地， 0：非置顶班   1：置顶版
	public static final int  DOMAIN_UN_TOP=0;
	public static final int  DOMAIN_TOP=1;
	
	public String getHouseCountText() {
		return houseCountText;
	}
	
	public void setNoSeeHouseCount(String noSeeHouseCount) {
		this.noSeeHouseCount = noSeeHouseCount;
	}

	public String getNoSeeHouseCount() {
		return noSeeHouseCount;
	}
	


	public boolean isFollow() {
		return isFollow;
	}
	
	
	/**
	 * The nested objects are created here because fillThis and fillVoice call into them without a
	 * null check. After setDomainMaster(null) or setPlanet(null), a JSON object that carries the
	 * matching nested key throws NullPointerException.
	 */
	public  DomainInfo() {
		domainMaster =new UserInfo();
		planet=new PlanetInfo();
	} 
	
	public int getId() {
		return id;
	}

	public int getHouseCount() {
		return houseCount;
	}

	public int getPlanetType() {
		return planetType;
	}


	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public void setId(int id) {
		this.id = id;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPlanetType(int planetType) {
		this.planetType = planetType;
	}

	public void setHouseCount(int houseCount) {
		this.houseCount = houseCount;
	}

	public int getAllow() {
		return allow;
	}

	public void setAllow(int allow) {
		this.allow = allow;
	}

	public String getDescrp() {
		return descrp;
	}

	public void setDescrp(String descrp) {
		this.descrp = descrp;
	}
	public String getTagName() {
		return tagName;
	}
	
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	
	public UserInfo getDomainMaster() {
		return domainMaster;
	}

	public void setDomainMaster(UserInfo domainMaster) {
		this.domainMaster = domainMaster;
	}
	
	public PlanetInfo getPlanet() {
		return planet;
	}

	public void setPlanet(PlanetInfo planet) {
		this.planet = planet;
	}
	
	public void setRecomm(int recomm) {
		this.recomm = recomm;
	}
	
	public int getRecomm() {
		return recomm;
	}

	public void setTotalHouseCount(int totalHouseCount) {
		this.totalHouseCount = totalHouseCount;
	}
	
	public int getTotalHouseCount() {
		return totalHouseCount;
	}
	
	public void setMineHouseCount(int mineHouseCount) {
		this.mineHouseCount = mineHouseCount;
	}
	
	public int getMineHouseCount() {
		return mineHouseCount;
	}
	
	public  void setDomainTopStatus(int domainTopStatus) {
		this.domainTopStatus = domainTopStatus;
	}
	
	public int getDomainTopStatus() {
		return domainTopStatus;
	}

	/**
	 * Needs a non-null object. Through optInt and optString, missing int keys become 0 and missing
	 * strings become empty. Nested objects are filled only when present, so a record without
	 * "userModel" leaves the earlier master data in place.
	 */
	public void fillThis(JSONObject jsonObject) {
			id=jsonObject.optInt("id");
			icon=jsonObject.optInt("icon");
			planetType=jsonObject.optInt("planetType");
			houseCount=jsonObject.optInt("houseCount");
			name=jsonObject.optString("name");
			tagName=jsonObject.optString("tagName");
			allow=jsonObject.optInt("allow");
			descrp=jsonObject.optString("descrp");
			noSeeHouseCount = jsonObject.optString("noSeeHouseCount");
			JSONObject userObject=jsonObject.optJSONObject("userModel");
			if(userObject!=null){
				domainMaster.fillThis(userObject);
			}
			JSONObject planetObject =jsonObject.optJSONObject("planetModel");
			if(planetObject != null){
				planet.fillThis(planetObject);
			}
			
			recomm=jsonObject.optInt("recommend");
			
			// Only a value of exactly 1 counts as followed; 0, 2 or a missing key all give false.
			if(jsonObject.optInt("follow") ==1)
				isFollow=true;
			else
				isFollow=false;

			totalHouseCount=jsonObject.optInt("houseCount");
			mineHouseCount=jsonObject.optInt("createHouseCount");
			houseCountText=jsonObject.optString("houseCountText");
	
	}
	
	/**
	 * Reads fewer keys than fillThis, so isFollow, noSeeHouseCount, houseCountText and
	 * mineHouseCount keep whatever they held before. The nested user comes from "user" and goes
	 * through fillVoiceUser, which stores a numeric id and head as text.
	 */
	public void fillVoice(JSONObject jsonObject) {
		id = jsonObject.optInt("id");
		allow = jsonObject.optInt("allow");
		descrp = jsonObject.optString("descrp");
		totalHouseCount = jsonObject.optInt("houseCount");
		houseCount = jsonObject.optInt("houseCount");
		icon = jsonObject.optInt("icon");
		name = jsonObject.optString("name");
		tagName = jsonObject.optString("tagName");
		planetType = jsonObject.optInt("planetType");
		recomm = jsonObject.optInt("recommend");
		JSONObject userObject = jsonObject.optJSONObject("user");
		if(userObject != null) {
			domainMaster.fillVoiceUser(userObject);
		}
	}

	public void setIsFollow(boolean isFollow) {
		this.isFollow=isFollow;
	}
}
