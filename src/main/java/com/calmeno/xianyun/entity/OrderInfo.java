/*
 * One appointment between a student and a teacher, built from server JSON. The two sides' briefs
 * are kept as JSON text in two String fields, so readers must parse studentInfo and teacherInfo
 * again. comment and the three scores hold the rating attached to the order.
 */
package com.calmeno.xianyun.entity;

import java.io.Serializable;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个预约（订单）；studentInfo 和 teacherInfo 是双方简要信息的 JSON 文本
 */
public class OrderInfo implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;
	@Id(column = "orderId")
	private String orderId;
	private long userId;
	private String name;
	private String time;
	private String address;
	private String pay;
	private String desc;
	private int status;
	private long studentId;
	private long teacherId;
	private String studentInfo;
	private String teacherInfo;
	private String comment;
	private int charm;
	private int beauty;
	private int profession;

	public OrderInfo() {
	}

	public OrderInfo(JSONObject json) throws JSONException {
		// orderId must be a number in the JSON and is kept as text for the String primary key; 42
		// becomes "42".
		orderId = "" + json.getLong("orderId");
		userId = json.optLong("userId");
		name = json.optString("name");
		time = json.optString("time");
		address = json.optString("address");
		pay = json.optString("pay");
		desc = json.optString("desc");
		// status, studentId, teacherId and the student and teacher objects are required. If any of
		// them is missing, JSONException is thrown and no order is built.
		status = json.getInt("status");
		studentId = json.getLong("studentId");
		teacherId = json.getLong("teacherId");
		// The nested object is rendered back to compact JSON text; {"id":5} is stored as that
		// text.
		studentInfo = json.getJSONObject("student").toString();
		teacherInfo = json.getJSONObject("teacher").toString();
		comment = json.optString("comment");
		charm = json.optInt("charm");
		beauty = json.optInt("beauty");
		profession = json.optInt("profession");
	}

	public String getOrderId() {
		return orderId;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getAddress() {
		return address;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * setStatus is the only setter, so status is the only field that can change on an existing
	 * order.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public long getStudentId() {
		return studentId;
	}

	public String getStudentInfo() {
		return studentInfo;
	}

	public String getTeacherInfo() {
		return teacherInfo;
	}

	public String getComment() {
		return comment;
	}

	public int getCharm() {
		return charm;
	}

	public int getBeauty() {
		return beauty;
	}

	public int getProfession() {
		return profession;
	}
}
