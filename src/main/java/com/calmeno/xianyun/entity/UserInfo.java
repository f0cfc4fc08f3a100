/*
 * Holds a user's profile, with the skills and records lists kept as JSON array text and the album
 * kept as one '|'-separated string. The light constructors copy only id, name and portrait, plus
 * school or distance for search results, from search, blacklist or Friend objects. The JSON
 * constructor fills almost every field from a response object. getJSON writes a flat object back
 * out, and getSkillList and getAlbumList expand the stored strings into lists on demand. The id is
 * kept as a String and serves as the afinal table key.
 */
package com.calmeno.xianyun.entity;

import com.calmeno.xianyun.activity.search.SearchBeen;
import com.calmeno.xianyun.activity.search.SearchBeen2;
import com.calmeno.xianyun.activity.setting.BlackListBeen;
import com.calmeno.xianyun.enums.Gender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;
	@Id(column = "userId")
	private String userId;
	private int age;
	private String portrait;
	/**
	 * Defaults to the Gender.SECRET code, so a profile built without gender data still has a
	 * value.
	 */
	private Integer gender = Gender.SECRET.getCode();
	private int star = 0;
	private String school;
	private String distance;
	/**
	 * JSON array text, parsed into Skill objects by getSkillList and back into a JSONArray by
	 * getJSON.
	 */
	private String skills;
	private String records;
	private String name;
	private String identification;
	private String introduction;
	private int follows;
	private int fans;
	/**
	 * Image paths joined by '|'; getAlbumList splits them apart.
	 */
	private String album;
	private String email;
	private int beauty;
	private int charm;
	private int pro;


	public UserInfo() {
	}

	public UserInfo(SearchBeen2 student) {
		this.userId = "" + student.getId();
		this.name = student.getName();
		this.portrait = student.getPic_path();
		this.school = student.getSchool();
		this.distance = student.getDis();
	}

	public UserInfo(SearchBeen teacher) {
		this.name = teacher.getName();
		this.userId = "" + teacher.getId();
		this.portrait = teacher.getPic_path();
		this.distance = teacher.getDis();
	}

	public UserInfo(BlackListBeen block) {
		this.userId = "" + block.getTargetId();
		this.name = block.getName();
		this.portrait = block.getPic_path();
	}

	public UserInfo(Friend friend) {
		this.userId = "" + friend.getFriendId();
		this.name = friend.getNickname();
		this.portrait = friend.getPortrait();
	}

	/**
	 * Expects the profile fields inside a nested "user" object, with skills, records, beauty and
	 * charm at the top level. id, portrait, skills and records are required and throw
	 * JSONException when missing; every other field falls back to a default.
	 */
	public UserInfo(JSONObject json) throws JSONException {
		JSONObject user = json.getJSONObject("user");
		this.email = user.optString("email", "");
		this.userId = "" + user.getLong("id");
		this.age = user.optInt("age", 0);
		this.name = user.optString("userName", "");
		this.identification = user.optString("identification", "");
		this.follows = user.optInt("follows", 0);
		this.fans = user.optInt("fans", 0);
		this.album = user.optString("album", "");
		this.portrait = user.getString("portrait");
		this.gender = user.optInt("gender", Gender.SECRET.getCode());
		this.star = user.optInt("star", 0);
		this.school = user.optString("school", "未知");
		this.distance = user.optString("distance", "未知");
		this.introduction = user.optString("intro", "未填写任何个人信息");
		JSONArray skillArr = json.getJSONArray("skills");
		// The whole array is stored as its JSON text, so it fits in a single string field and can
		// be re-parsed later.
		this.skills = skillArr.toString();
		JSONArray recordArr = json.getJSONArray("records");
		this.records = recordArr.toString();
		this.beauty = json.optInt("beauty", 0);
		this.charm = json.optInt("charm", 0);
		// profession is read from the user object, whereas beauty and charm are read from the
		// outer one.
		this.pro = user.optInt("profession", 0);
	}

	/**
	 * Produces a flat object without the "user" wrapper, so its output does not have the shape the
	 * JSON constructor reads; follows, fans, album, identification, beauty, charm and pro are not
	 * written. Long.parseLong throws NumberFormatException unless userId holds a decimal number,
	 * and skills and records must hold JSON array text.
	 */
	public JSONObject getJSON() throws NumberFormatException, JSONException {
		JSONObject json = new JSONObject();
		json.put("id", Long.parseLong(userId));
		json.put("userName", name);
		json.put("age", age);
		json.put("portrait", portrait);
		json.put("gender", gender);
		json.put("star", star);
		json.put("school", school);
		json.put("distance", distance);
		json.put("intro", introduction);
		json.put("skills", new JSONArray(skills));
		json.put("records", new JSONArray(records));
		json.put("email", email);
		return json;

	}

	/**
	 * Returns an empty list when skills is null or empty; otherwise each array element becomes one
	 * Skill, in array order.
	 */
	public List<Skill> getSkillList() throws JSONException {
		List<Skill> list = new ArrayList<Skill>();
		if (this.skills != null && !"".equals(this.skills)) {
			JSONArray arr = new JSONArray(this.skills);
			for (int i = 0; i < arr.length(); i++) {
				list.add(new Skill(arr.getJSONObject(i)));
			}
		}
		return list;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}



	public String getRecords() {
		return records;
	}

	public void setRecords(String records) {
		this.records = records;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public int getFollows() {
		return follows;
	}

	public void setFollows(int follows) {
		this.follows = follows;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	/**
	 * Splits on a literal '|', which is escaped because split takes a regex: "a.png|b.png" gives
	 * [a.png, b.png], and trailing empty pieces are dropped, so "a.png|" gives [a.png]. A null or
	 * empty album gives an empty list.
	 */
	public List<String> getAlbumList() {
		List<String> list = new ArrayList<String>();
		if (album != null && !"".equals(album)) {
			String[] strs = album.split("\\|");
			for (String str : strs)
				list.add(str);
		}

		return list;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getCharm() {
		return charm;
	}

	public void setCharm(int charm) {
		this.charm = charm;
	}

	public int getBeauty() {
		return beauty;
	}

	public void setBeauty(int beauty) {
		this.beauty = beauty;
	}

	public int getPro() {
		return pro;
	}

	public void setPro(int pro) {
		this.pro = pro;
	}


}
