/*
 * Plain string holder with no logic or validation. Every field is null until its setter runs, and
 * no field is checked against another.
 */
package com.calmeno.djandroidmould.activity.surfaceflow;


/**
 * 界面流的一步：流程、用户类型、当前步骤和要打开的界面类名
 */
public class ESurfaceStepDate {
	private String flowId;
	private String userType;
	private String currentFlowId;
	/**
	 * Stored as the text given, with no check that a class of that name exists.
	 */
	private String className;

	public ESurfaceStepDate() {
	}

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getCurrentFlowId() {
		return currentFlowId;
	}

	public void setCurrentFlowId(String currentFlowId) {
		this.currentFlowId = currentFlowId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
