/*
 * Holds one system notice for a user. The id, sent time and owner come from the IM message, and
 * the title and content come from its JSON body.
 */
package com.calmeno.xianyun.entity;

import java.io.Serializable;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;
import org.json.JSONObject;

/**
 * 一条系统消息：IM 中来自 "SYSTEM" 的 JSON（title、content）
 */
public class SystemMessage implements Serializable {
	/**
	 * Kept out of the ORM's columns, so the static serial id is never stored as a field.
	 */
	@Transient
	private static final long serialVersionUID = 1L;
	private Long id;
	private long userId;
	private long time;
	private String title;
	private String content;

	public SystemMessage() {
	}

	public SystemMessage(int messageId, long sentTime, long userId, JSONObject json) {
		this.id = (long) messageId;
		this.time = sentTime;
		this.userId = userId;
		// A body with no title gets the fixed default title. A missing content becomes the empty
		// string.
		this.title = json.optString("title", "系统消息");
		this.content = json.optString("content");
	}

	public Long getId() {
		return id;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
