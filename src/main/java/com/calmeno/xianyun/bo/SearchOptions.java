/*
 * A serializable set of search filters passed around as one object: gender, sort order, keyword,
 * city and a paging cursor. Gender and sort order are stored as int codes taken from getCode of
 * the nested enums.
 */
package com.calmeno.xianyun.bo;

import java.io.Serializable;

/**
 * 搜索条件：性别、排序方式、关键字、城市和分页位置
 */
public class SearchOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The codes of MALE and FEMALE are those of enums.Gender. */
	public enum Gender {
		/**
		 * ALL's -1 lies outside the two gender codes.
		 */
		ALL(-1), MALE(1), FEMALE(0);

		private final int code;

		Gender(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	public enum SearchType {
		DISTANCE(0), HOT(1);

		private final int code;

		SearchType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private int gender;
	private int searchType;
	private String key;
	private String city;
	/**
	 * A new object starts with cursor 0, searchType 0 (DISTANCE's code) and gender 0, which is
	 * FEMALE's code. To search all genders, gender must be set to ALL's code.
	 */
	private int cursor;

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}
}
