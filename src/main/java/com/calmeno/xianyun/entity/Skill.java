/*
 * One course a user can teach: its name, free time, what is asked in exchange, and a description.
 * It is built from server JSON or from a MeWantTeachBeen.
 */
package com.calmeno.xianyun.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.calmeno.xianyun.activity.search.MeWantTeachBeen;

/**
 * 我想教：一项能教的课（名称、空闲时段、想交换的内容、介绍）
 */
public class Skill implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String time;
	private String requirement;
	private String desc;

	public Skill(JSONObject json) throws JSONException {
		id = json.getLong("id");
		name = json.optString("name");
		time = json.optString("time");
		// The server key require is stored as requirement. id is the only required key, and the
		// rest default to empty.
		requirement = json.optString("require");
		desc = json.optString("desc");
	}

	public Skill(MeWantTeachBeen bean) {
		id = bean.getSkillId();
		name = bean.getClassName();
		time = bean.getTime();
		requirement = bean.getClassNeed();
		desc = bean.getClassDetail();
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getRequirement() {
		return requirement;
	}

	public String getDesc() {
		return desc;
	}
}
