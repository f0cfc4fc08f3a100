/*
 * One rating of a user, built from server JSON: the rater's name and type, the text, three scores
 * and the time. The id of the rated user comes from the targetId key.
 */
package com.calmeno.xianyun.entity;

import java.io.Serializable;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条评价（userId 是被评价的人）
 */
public class Comment implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * commentId is the primary-key column.
	 */
	@Id(column = "commentId")
	private String commentId;
	private long userId;
	private long orderId;
	private String userName;
	private String userType;
	private String comment;
	private int charm;
	private int beauty;
	private int profession;
	private String time;

	public Comment() {
	}

	public Comment(JSONObject json) throws JSONException {
		// commentId, targetId and time are required, and a missing one throws JSONException.
		// Scores default to 0 and texts to empty.
		commentId = json.getString("commentId");
		userId = json.getLong("targetId");
		orderId = json.optLong("orderId");
		userName = json.optString("userName");
		userType = json.optString("userType");
		comment = json.optString("comment");
		charm = json.optInt("charm");
		beauty = json.optInt("beauty");
		profession = json.optInt("profession");
		// time is read as a number and kept as its decimal text; a time of 123 becomes "123".
		time = "" + json.getLong("time");
	}

	public String getCommentId() {
		return commentId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserType() {
		return userType;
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

	public String getTime() {
		return time;
	}
}
