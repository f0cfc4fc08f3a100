/*
 * One customer-service message with its friend and client ids, time and text. Only the no-argument
 * constructor exists, and only id, time and content have accessors.
 */
package com.calmeno.xianyun.entity;

import java.io.Serializable;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 客服会话里的一条消息
 */
public class ClientServiceMsg implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;
	private String id;
	private Long friendId;
	private Long clientId;
	private Long time;
	private String content;

	public ClientServiceMsg() {
	}

	public String getId() {
		return id;
	}

	public Long getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
