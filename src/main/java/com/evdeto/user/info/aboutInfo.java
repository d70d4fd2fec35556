package com.evdeto.user.info;

import com.zenvitor.library.commom.info.BaseInfo;

/**
 * One contact row of the about page: its kind (phone, qq, qqgroup, email), title and value.
 */
public class aboutInfo extends BaseInfo {

	private String type;
	private String description;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
