/*
 * A row of the block list screen, made from a stored BlockInfo. It turns the gender code into a
 * display name and splits the pipe-joined class names into three fixed slots. The BlockInfo
 * constructor always sets state and exchange to empty text. Setters let the row be changed after
 * it is built.
 */
package com.calmeno.xianyun.activity.setting;

import com.calmeno.xianyun.entity.BlockInfo;
import com.calmeno.xianyun.enums.Gender;

/**
 * 黑名单的一行
 */
public class BlackListBeen {
	private long targetId;
	private String sex;
	private String pic_path;
	private String name;
	private String school;
	private int star;
	private String state;
	private String dis;
	private String age;
	private String exchange;
	private String className1;
	private String className2;
	private String className3;

	public BlackListBeen() {
	}

	public BlackListBeen(BlockInfo block) {
		targetId = block.getTargetId();
		sex = Gender.getNameByCode(block.getGender());
		pic_path = block.getPortrait();
		name = block.getName();
		school = block.getSchool();
		star = block.getStar();
		dis = block.getDistance();
		age = block.getAge();
		state = "";// the block list carries neither school state nor fee
		exchange = "";
		// split takes a regex, so the pipe must be escaped; an unescaped "|" would split between
		// every character. Null classNames gives no names. For example, "Piano|Math" gives Piano,
		// Math and "", and more than three names keeps only the first three. An empty string
		// splits into one empty element, so className1 is "" in that case too.
		String[] names = block.getClassNames() == null ? new String[0] : block.getClassNames().split("\\|");
		className1 = names.length > 0 ? names[0] : "";
		className2 = names.length > 1 ? names[1] : "";
		className3 = names.length > 2 ? names[2] : "";
	}

	public long getTargetId() {
		return targetId;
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

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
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

	public String getClassName3() {
		return className3;
	}

	public void setClassName3(String className3) {
		this.className3 = className3;
	}
}
