/*
 * Plain bean with no logic and no checks on values. Strings start at null, star at 0 and
 * showCancel at false until set.
 */
package com.calmeno.xianyun.activity.attention;


/**
 * 关注或粉丝列表的一行
 */
public class MyAttentionBeen {
	private String sex;
	private String pic_path;
	private String name;
	private String school;
	/**
	 * An int, so an unset value reads as 0 rather than null.
	 */
	private int star;
	private String state;
	/**
	 * Held as text, not as a number, so no arithmetic or range check applies.
	 */
	private String age;
	/**
	 * className1, className2 and className4 are independent strings; nothing links them to one
	 * another or to the other fields.
	 */
	private String className1;
	private String className2;
	private String className4;
	/**
	 * Only a stored flag; nothing in this class reads it.
	 */
	private boolean showCancel;

	public MyAttentionBeen() {
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getClassName1() {
		return className1;
	}

	public void setClassName1(String className1) {
		this.className1 = className1;
	}

	public String getClassName2() {
		return className2;
	}

	public void setClassName2(String className2) {
		this.className2 = className2;
	}

	public String getClassName4() {
		return className4;
	}

	public void setClassName4(String className4) {
		this.className4 = className4;
	}

	public boolean isShowCancel() {
		return showCancel;
	}

	public void setShowCancel(boolean showCancel) {
		this.showCancel = showCancel;
	}
}
