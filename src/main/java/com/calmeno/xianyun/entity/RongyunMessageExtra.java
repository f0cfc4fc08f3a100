/*
 * Carries a message's type and its sender's name and portrait without any text, as the extra part
 * attached to a message, with JSON conversion in both directions. Unlike RongyunMessage, reading
 * from JSON requires every key.
 */
package com.calmeno.xianyun.entity;

import com.calmeno.xianyun.enums.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云官方消息类 额外附加项 应如下
 * 
 * {
 * "type":1,
 * "senderName":"tom",
 * "senderPortrait":“logo.png”
 * }
 * 
 */
public class RongyunMessageExtra {

	// 消息类型
	private MessageType type;
	// 头像
	private String senderPortrait;
	// 用户名
	private String senderName;

	/**
	 * The argument order puts portrait before name, which is the reverse of RongyunMessage's
	 * constructor.
	 */
	public RongyunMessageExtra(MessageType type, String senderPortrait,
			String senderName) {
		this.type = type;
		this.senderName = senderName;
		this.senderPortrait = senderPortrait;
	}

	/**
	 * getInt and getString throw JSONException if type, senderName or senderPortrait is missing;
	 * no defaults are applied here.
	 */
	public RongyunMessageExtra(JSONObject json) throws JSONException {
		this.type = MessageType.getByCode(json.getInt("type"));
		this.senderName = json.getString("senderName");
		this.senderPortrait = json.getString("senderPortrait");
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", type.getCode());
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
