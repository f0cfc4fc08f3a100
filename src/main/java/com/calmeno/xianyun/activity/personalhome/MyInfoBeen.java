/*
 * Flattens a cached UserInfo into the values the personal home page shows. Every value is taken
 * once in the constructor and there are no setters. Records are the one field that is parsed
 * rather than copied, because UserInfo holds them as JSON text.
 */
package com.calmeno.xianyun.activity.personalhome;

import com.calmeno.xianyun.entity.Record;
import com.calmeno.xianyun.entity.Skill;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.enums.Gender;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 个人主页显示的资料，由缓存的 UserInfo 得来
 */
public class MyInfoBeen {
	private List<String> albums;
	private List<Record> recordList;
	private List<Skill> skillList;
	private String name;
	private int age;
	private String gender;
	private String school;
	private String introduction;
	private String portrait;
	private int pro;
	private int charm;
	private int beauty;
	private int follows;
	private int fans;

	/**
	 * Throws JSONException when the records text is not a JSON array, or when an element is not an
	 * object. A bad cache therefore stops the whole page model rather than dropping one record.
	 */
	public MyInfoBeen(UserInfo info) throws JSONException {
		albums = info.getAlbumList();
		recordList = new ArrayList<Record>();
		// Null or empty text leaves recordList empty rather than null, so callers can iterate it
		// without a check. For example, the text [{"id":3}] yields one Record with id 3.
		if (info.getRecords() != null && !"".equals(info.getRecords())) {
			JSONArray arr = new JSONArray(info.getRecords());
			for (int i = 0; i < arr.length(); i++) {
				recordList.add(new Record(arr.getJSONObject(i)));
			}
		}
		skillList = info.getSkillList();
		name = info.getName();
		age = info.getAge();
		// Gender is kept as the display name from Gender.getNameByCode, not as the numeric code.
		gender = Gender.getNameByCode(info.getGender());
		school = info.getSchool();
		introduction = info.getIntroduction();
		portrait = info.getPortrait();
		pro = info.getPro();
		charm = info.getCharm();
		beauty = info.getBeauty();
		follows = info.getFollows();
		fans = info.getFans();
	}

	public List<String> getAlbums() {
		return albums;
	}

	public List<Record> getRecordList() {
		return recordList;
	}

	public List<Skill> getSkillList() {
		return skillList;
	}

	public String getName() {
		return name;
	}

	public int getAge() {
		return age;
	}

	public String getGender() {
		return gender;
	}

	public String getSchool() {
		return school;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getPortrait() {
		return portrait;
	}

	public int getPro() {
		return pro;
	}

	public int getCharm() {
		return charm;
	}

	public int getBeauty() {
		return beauty;
	}

	public int getFollows() {
		return follows;
	}

	public int getFans() {
		return fans;
	}
}
