/*
 * One row of the learner search results: a study record together with its owner's brief and the
 * caller's relation to them, held in the order, block and follow flags. The row is read-only once
 * built. Record, BlockInfo and Follow each have a constructor that takes its fields from it.
 */
package com.calmeno.xianyun.activity.search;

import org.json.JSONException;
import org.json.JSONObject;

import com.calmeno.xianyun.enums.Gender;

/**
 * 想学的人（搜索结果的一行）：一条想学记录和它的主人
 */
public class SearchBeen2 {
	private long id;
	private String name;
	private String pic_path;
	private int sex;
	private String age;
	private String school;
	private String dis;
	private long recordId;
	private String need;
	private String note;
	private String provide;
	private String address;
	private String time;
	private long date;
	private boolean order;
	private boolean blocked;
	private boolean followed;

	public SearchBeen2(JSONObject json) throws JSONException {
		// Both this owner id and recordId below are required; if either is missing, JSONException
		// is thrown. Everything else uses opt defaults.
		id = json.getLong("id");
		name = json.optString("userName");
		pic_path = json.optString("portrait");
		// Gender stays as the numeric code, defaulting to Gender.SECRET's code; BlockInfo copies
		// this code as it is.
		sex = json.optInt("gender", Gender.SECRET.getCode());
		age = "" + json.optInt("age");
		school = json.optString("school");
		dis = json.optString("distance", "未知");
		recordId = json.getLong("recordId");
		// The record's fields come from the server keys name and desc, which are stored here as
		// need and note.
		need = json.optString("name");
		note = json.optString("desc");
		provide = json.optString("provide");
		address = json.optString("address");
		time = json.optString("time");
		date = json.optLong("date");
		// Flags that are absent read as false.
		order = json.optBoolean("order");
		blocked = json.optBoolean("block");
		followed = json.optBoolean("follow");
	}

	/** The owner's user id. */
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic_path() {
		return pic_path;
	}

	public int getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getSchool() {
		return school;
	}

	public String getDis() {
		return dis;
	}

	public long getRecordId() {
		return recordId;
	}

	public String getNeed() {
		return need;
	}

	public String getNote() {
		return note;
	}

	public String getProvide() {
		return provide;
	}

	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}

	public long getDate() {
		return date;
	}

	public boolean isOrder() {
		return order;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public boolean isFollowed() {
		return followed;
	}
}
