/*
 * One chat message stored locally for the pair of localUserId and friendId. It holds the message's
 * time, status, content, type, direction, duration and card status. status has a setter but no
 * getter.
 */
package com.calmeno.xianyun.entity;

import java.io.Serializable;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 本地保存的一条聊天消息
 */
public class LocalMessage implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;
	private Long id;
	private Long localUserId;
	private Long friendId;
	private Long time;
	private Integer status;
	private String content;
	private String type;
	private Integer direction;
	/**
	 * duration and cardStatus are primitives, so they read 0 when never set, unlike the boxed
	 * fields, which stay null.
	 */
	private int duration;
	private int cardStatus;

	public LocalMessage() {
	}

	public Long getId() {
		return id;
	}

	public Long getLocalUserId() {
		return localUserId;
	}

	public void setLocalUserId(Long localUserId) {
		this.localUserId = localUserId;
	}

	public Long getFriendId() {
		return friendId;
	}

	public void setFriendId(Long friendId) {
		this.friendId = friendId;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getDirection() {
		return direction;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(int cardStatus) {
		this.cardStatus = cardStatus;
	}

	/** Takes the IM message id, whatever number type the caller has. */
	public void setId(long id) {
		this.id = id;
	}
}
