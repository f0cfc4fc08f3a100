/*
 * Plain mutable holder with no logic: sign starts at 0, and state and mess start at null until a
 * setter runs, so readers must cope with unset fields.
 */
package com.calmeno.djandroidmould.Async;

/**
 * What GetAsynMess hands to DJAsyncResultNotice: the caller's sign, the state text and a message.
 */
public class DJAsyncResult {

	private int sign;
	private String state;
	private String mess;

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMess() {
		return mess;
	}

	public void setMess(String mess) {
		this.mess = mess;
	}
}
