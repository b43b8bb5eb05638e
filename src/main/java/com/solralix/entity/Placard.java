/*
 * Holds one placard entry, parsed from JSON by fillThis. placardType holds the JSON "type" value,
 * which callers can compare with the three PLACARD_TYPE constants; the other methods are plain
 * accessors.
 */
package com.solralix.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class Placard implements Serializable{

	private int id;
	private int placardMid;
	private int placardType;
	/**
	 * Starts as an empty list, and fillThis appends to it rather than replacing it.
	 */
	private ArrayList<String> placardValue = new ArrayList<String>();
	private int status;
	private int forward;
	private int planetType;
	
	public static final int PLACARD_TYPE_URL = 0;
	public static final int PLACARD_TYPE_DOMAIN_ID = 1;
	public static final int PLACARD_TYPE_DOMAIN_AND_CARD_ID = 2;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPlacardMid() {
		return placardMid;
	}
	public void setPlacardMid(int placardMid) {
		this.placardMid = placardMid;
	}
	public int getPlacardType() {
		return placardType;
	}
	public void setPlacardType(int placardType) {
		this.placardType = placardType;
	}
	public ArrayList<String> getPlacardValue() {
		return placardValue;
	}
	public void setPlacardValue(ArrayList<String> placardValue) {
		this.placardValue = placardValue;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getForward() {
		return forward;
	}
	public void setForward(int forward) {
		this.forward = forward;
	}
	
	public int getPlanetType() {
		return planetType;
	}
	public void setPlanetType(int planetType) {
		this.planetType = planetType;
	}
	
	
	/**
	 * A null object leaves every field unchanged. The "params" text is split on commas and
	 * appended, so calling this twice on one instance keeps the first call's entries. For example,
	 * "12,345" adds "12" and "345"; String.split drops trailing empty pieces, so "12," adds only
	 * "12".
	 */
	public void fillThis(JSONObject jsonObject) {
		if(jsonObject!=null){
			id=jsonObject.optInt("id");
			placardMid = jsonObject.optInt("pid");
			placardType = jsonObject.optInt("type");
			String paramsStr = jsonObject.optString("params");
			if(!TextUtils.isEmpty(paramsStr)){
				String [] params = paramsStr.split(",");
				if(params!=null&&params.length>0){
					placardValue.addAll(Arrays.asList(params));
				}
			}

			planetType = jsonObject.optInt("planetType");
			status = jsonObject.optInt("status");
			forward = jsonObject.optInt("forward");
		}
	}
}
