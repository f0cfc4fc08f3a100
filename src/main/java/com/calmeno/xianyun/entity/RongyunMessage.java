/*
 * Wraps a chat message's text together with its type and its sender's name and portrait, and
 * converts it to and from the JSON object shown in the class comment. The JSON constructor and
 * toJSON use the same four keys, with the type stored as its numeric MessageType code.
 */
package com.calmeno.xianyun.entity;

import com.calmeno.xianyun.enums.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云官方消息类 内置 JSON 应如下
 * 
 * {
 * "content":"hello"，
 * "type":1,
 * "senderName"："tom",
 * "senderPortrait":“我在哪里呢.png”
 * }
 * 
 */
public class RongyunMessage {

	// 消息类型
	private MessageType type;
	// 消息内容
	private String content;
	// 发送人名字
	private String senderName;
	// 发送人头像
	private String senderPortrait;

	/**
	 * 
	 * @param content
	 * @param type
	 * @param senderName
	 * @param senderPortrait
	 */
	public RongyunMessage(String content, MessageType type, String senderName,
			String senderPortrait) {
		this.content = content;
		this.type = type;
		this.senderPortrait = senderPortrait;
		this.senderName = senderName;
	}

	/**
	 * content and type are required: getString and getInt throw JSONException when either key is
	 * missing, while absent sender fields fall back to empty strings.
	 */
	public RongyunMessage(JSONObject json) throws JSONException {
		this.content = json.getString("content");
		this.type = MessageType.getByCode(json.getInt("type"));
		this.senderPortrait = json.optString("senderPortrait", "");
		this.senderName = json.optString("senderName", "");
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// Reads type.getCode(), so type must be set before this is called.
		json.put("type", type.getCode());
		json.put("content", content);
		json.put("senderName", senderName);
		json.put("senderPortrait", senderPortrait);
		return json;

	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSenderPortrait() {
		return senderPortrait;
	}

	public void setSenderPortrait(String senderPortrait) {
		this.senderPortrait = senderPortrait;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	
	
}
