/*
 * One row of the teacher search results, built from a server JSON object. The constructor reads
 * the user's brief fields and the names in the "skills" array. getClassName1 to getClassName3
 * expose the first three of those names, padding with empty strings. The no-argument constructor
 * and the setters allow a row to be filled by hand.
 */
package com.calmeno.xianyun.activity.search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calmeno.xianyun.enums.Gender;

/**
 * 能教的人（搜索结果的一行）
 */
public class SearchBeen {
	private long id;
	private String name;
	private String pic_path;
	private String sex;
	private String age;
	private String school;
	private String state;
	private String dis;
	private String exchange;
	private int star;
	private List<String> classNames = new ArrayList<String>();

	public SearchBeen() {
	}

	/** A teacher: the user's brief, "distance" and up to three "skills". */
	public SearchBeen(JSONObject json) throws JSONException {
		// id is the only required key; getLong throws JSONException when it is missing. The other
		// keys fall back: gender to Gender.SECRET's code, distance to the unknown-distance text,
		// strings to empty and numbers to 0.
		id = json.getLong("id");
		name = json.optString("userName");
		pic_path = json.optString("portrait");
		// sex holds a display name, unlike SearchBeen2, which keeps the code.
		sex = Gender.getNameByCode(json.optInt("gender", Gender.SECRET.getCode()));
		// Age is kept as text, so a missing age becomes "0".
		age = "" + json.optInt("age");
		school = json.optString("school");
		dis = json.optString("distance", "未知");
		star = json.optInt("star");
		JSONArray skills = json.optJSONArray("skills");
		// A missing skills array leaves classNames empty. Every element must be an object with a
		// name, otherwise JSONException aborts the row. All names are kept, though only three can
		// be read.
		for (int i = 0; skills != null && i < skills.length(); i++) {
			classNames.add(skills.getJSONObject(i).getString("name"));
		}
	}

	/**
	 * Returns "" when the list has fewer than i+1 names; with two skills, getClassName3 (i = 2)
	 * gives "".
	 */
	private String className(int i) {
		return classNames.size() > i ? classNames.get(i) : "";
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic_path() {
		return pic_path;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public void setClassNames(List<String> classNames) {
		this.classNames = classNames;
	}

	public String getClassName1() {
		return className(0);
	}

	public String getClassName2() {
		return className(1);
	}

	public String getClassName3() {
		return className(2);
	}
}
