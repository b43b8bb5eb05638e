package com.solralix.entity;

import org.json.JSONObject;

/**
 * One entry of the find screen's classify list. classifyValue and type are sent back as the
 * "classifyvalue" and "classifytype" parameters of the domain list request.
 */
public class ClassifyInfo {

	private String name;
	private String classifyValue;
	private int type;
	private boolean isSelect;

	public String getName() {
		return name;
	}

	public String getClassifyValue() {
		return classifyValue;
	}

	public void setClassifyValue(String classifyValue) {
		this.classifyValue = classifyValue;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void fillThis(JSONObject jsonObject) {
		if (jsonObject != null) {
			name = jsonObject.optString("name");
			classifyValue = jsonObject.optString("classifyValue");
			type = jsonObject.optInt("type");
		}
	}
}
