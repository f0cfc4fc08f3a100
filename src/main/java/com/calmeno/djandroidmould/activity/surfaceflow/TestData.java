/*
 * Single-field holder; mess is null until setMess is called.
 */
package com.calmeno.djandroidmould.activity.surfaceflow;


/**
 * 界面流示例在界面之间传的数据
 */
public class TestData {
	private String mess;

	public TestData() {
	}

	public String getMess() {
		return mess;
	}

	public void setMess(String mess) {
		this.mess = mess;
	}
}
