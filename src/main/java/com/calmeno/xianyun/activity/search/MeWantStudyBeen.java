/*
 * Holds one "want to learn" entry, filled from MeWantStudyActivity's form or copied from a Record;
 * MeWantStudyActivity turns it back into a Record for edit requests and results.
 */
package com.calmeno.xianyun.activity.search;

import com.calmeno.xianyun.entity.Record;

public class MeWantStudyBeen {
	/**
	 * classTime holds the "|"-joined slot numbers built from the time boxes.
	 */
	private String className, classDetail, classPay, classAddr,classTime;
	private boolean showDel;
	/**
	 * This is 0 until set; MeWantStudyActivity sets it from the reply to a successful add.
	 */
	private long recordId;

	public MeWantStudyBeen() {
	}

	/**
	 * Maps name to className, desc to classDetail, provide to classPay, address to classAddr, time
	 * to classTime and id to recordId; showDel is not copied and stays false.
	 */
	public MeWantStudyBeen(Record record) {
		this.className = record.getName();
		this.classDetail = record.getDesc();
		this.classPay = record.getProvide();
		this.classAddr = record.getAddress();
		this.classTime = record.getTime();
		this.recordId = record.getId();
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassDetail() {
		return classDetail;
	}

	public void setClassDetail(String classDetail) {
		this.classDetail = classDetail;
	}

	public boolean isShowDel() {
		return showDel;
	}

	public void setShowDel(boolean showDel) {
		this.showDel = showDel;
	}

	public String getClassPay() {
		return classPay;
	}

	public void setClassPay(String classPay) {
		this.classPay = classPay;
	}

	public String getClassAddr() {
		return classAddr;
	}

	public void setClassAddr(String classAddr) {
		this.classAddr = classAddr;
	}

	public String getClassTime() {
		return classTime;
	}

	public void setClassTime(String classTime) {
		this.classTime = classTime;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
}
