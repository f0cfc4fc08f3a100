/*
 * A block relation between the current user (userId) and a blocked user (targetId), carrying the
 * blocked user's brief for display. It can be built from a profile's UserInfo, from a learner
 * search row, or from an entry of the server's block list. BlackListBeen turns it into a display
 * row. The id field changes only through setId.
 */
package com.calmeno.xianyun.entity;

import com.calmeno.xianyun.activity.search.SearchBeen2;
import com.calmeno.xianyun.enums.Gender;
import java.io.Serializable;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我拉黑的一个人（userId 是我，targetId 是被拉黑的人）；classNames 是他能教的课，以 | 分隔
 */
public class BlockInfo implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;
	private String id;
	private long targetId;
	private long userId;
	private String name;
	private String portrait;
	private int gender;
	private String age;
	private String school;
	private String distance;
	private int star;
	private String classNames;

	public BlockInfo() {
	}

	public BlockInfo(UserInfo info, long userId) {
		// UserInfo keeps the user id as text; parseLong throws NumberFormatException when it is
		// null or not a number. classNames stays null here.
		this.targetId = Long.parseLong(info.getUserId());
		this.userId = userId;
		this.name = info.getName();
		this.portrait = info.getPortrait();
		this.gender = info.getGender();
		this.age = "" + info.getAge();
		this.school = info.getSchool();
		this.distance = info.getDistance();
		this.star = info.getStar();
	}

	/**
	 * A learner row has no star or skills, so star stays 0 and classNames stays null;
	 * BlackListBeen reads null class names as none.
	 */
	public BlockInfo(SearchBeen2 student, long userId) {
		this.targetId = student.getId();
		this.userId = userId;
		this.name = student.getName();
		this.portrait = student.getPic_path();
		this.gender = student.getSex();
		this.age = student.getAge();
		this.school = student.getSchool();
		this.distance = student.getDis();
	}

	/** An entry of the server's block list: the blocked user's brief, distance and skills. */
	public BlockInfo(JSONObject json, long userId) throws JSONException {
		this.targetId = json.getLong("targetId");
		this.userId = userId;
		this.name = json.optString("userName");
		this.portrait = json.optString("portrait");
		// Defaults match SearchBeen: SECRET's code for gender, the unknown-distance text for
		// distance, and "0" for a missing age.
		this.gender = json.optInt("gender", Gender.SECRET.getCode());
		this.age = "" + json.optInt("age");
		this.school = json.optString("school");
		this.distance = json.optString("distance", "未知");
		this.star = json.optInt("star");
		StringBuilder names = new StringBuilder();
		JSONArray skills = json.optJSONArray("skills");
		for (int i = 0; skills != null && i < skills.length(); i++) {
			// Names are joined with | and no leading separator: skills A and B give "A|B", and a
			// missing array gives "". A name that contains | is split into two by BlackListBeen.
			names.append(i == 0 ? "" : "|").append(skills.getJSONObject(i).getString("name"));
		}
		this.classNames = names.toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getTargetId() {
		return targetId;
	}

	public long getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getPortrait() {
		return portrait;
	}

	public int getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

	public String getSchool() {
		return school;
	}

	public String getDistance() {
		return distance;
	}

	public int getStar() {
		return star;
	}

	public String getClassNames() {
		return classNames;
	}
}
