/*
 * One learning wish of a user: what to learn, a description, what is offered, the place and the
 * time. It can come from server JSON, from a learner search row, or from a MeWantStudyBeen
 * together with the owner's id. toJSON writes it back with the same keys that the JSON constructor
 * reads.
 */
package com.calmeno.xianyun.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.calmeno.xianyun.activity.search.MeWantStudyBeen;
import com.calmeno.xianyun.activity.search.SearchBeen2;

/**
 * 我想学：一条想学的记录（想学什么、出资、地点、介绍、空闲时段）
 */
public class Record implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private long userId;
	private String name;
	private String desc;
	private String provide;
	private String address;
	private String time;

	public Record(JSONObject json) throws JSONException {
		// id is required; userId defaults to 0 and the texts default to empty.
		id = json.getLong("id");
		userId = json.optLong("userId");
		name = json.optString("name");
		desc = json.optString("desc");
		provide = json.optString("provide");
		address = json.optString("address");
		time = json.optString("time");
	}

	public Record(SearchBeen2 student) {
		id = student.getRecordId();
		// From a search row, the owner id is the row's id, while the record id is its recordId.
		userId = student.getId();
		name = student.getNeed();
		desc = student.getNote();
		provide = student.getProvide();
		address = student.getAddress();
		time = student.getTime();
	}

	public Record(MeWantStudyBeen bean, long userId) {
		this.id = bean.getRecordId();
		this.userId = userId;
		name = bean.getClassName();
		desc = bean.getClassDetail();
		provide = bean.getClassPay();
		address = bean.getClassAddr();
		time = bean.getClassTime();
	}

	/**
	 * A round trip through new Record(r.toJSON()) gives the same fields, except that null strings
	 * are dropped by put and read back as empty.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("userId", userId);
		json.put("name", name);
		json.put("desc", desc);
		json.put("provide", provide);
		json.put("address", address);
		json.put("time", time);
		return json;
	}

	public long getId() {
		return id;
	}

	public long getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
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
}
