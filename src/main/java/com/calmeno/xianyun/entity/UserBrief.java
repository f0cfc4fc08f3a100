/*
 * Builds a read-only summary of another user from a server JSON object. Only the id is required;
 * every other field falls back to empty or zero when absent.
 */
package com.calmeno.xianyun.entity;

import com.calmeno.xianyun.enums.Gender;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 另一个用户的简要信息
 */
public class UserBrief implements Serializable {
	private static final long serialVersionUID = 1L;
	private long userId;
	private String userName;
	private String portrait;
	private int gender;
	private int age;
	private String school;
	private int star;

	public UserBrief(JSONObject json) throws JSONException {
		// getLong throws JSONException when "id" is missing, so an object is never built without
		// an id.
		userId = json.getLong("id");
		userName = json.optString("userName");
		portrait = json.optString("portrait");
		// An absent gender becomes the code of Gender.SECRET rather than 0.
		gender = json.optInt("gender", Gender.SECRET.getCode());
		age = json.optInt("age");
		school = json.optString("school");
		star = json.optInt("star");
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPortrait() {
		return portrait;
	}

	public int getGender() {
		return gender;
	}

	public String getSchool() {
		return school;
	}

	public int getStar() {
		return star;
	}
}
