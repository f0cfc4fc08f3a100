/*
 * Generic result holder whose only behavior is its defaults. Callers such as onAsyncResult compare
 * getStatus() against the Status codes and branch on getFlag() to tell apart replies to different
 * requests.
 */
package com.calmeno.djandroidmould.Async;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a background call: the caller's flag, a status, a message and the data.
 * A new result is not SUCCESS: parsers set SUCCESS only when the call succeeded.
 */
public class DJResult<T> {

	public enum Status {
		SUCCESS(0), ERROR(-1);

		private final int code;

		Status(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private int flag;
	/**
	 * Stored as the plain int code, so compare it against Status.X.getCode() rather than against
	 * the enum itself.
	 */
	private int status = Status.ERROR.getCode();
	private String msg;
	/**
	 * Starts as an empty list, so getData() returns a list until setData replaces it by reference.
	 */
	private List<T> data = new ArrayList<T>();

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
