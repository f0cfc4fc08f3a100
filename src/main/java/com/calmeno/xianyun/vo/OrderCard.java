/*
 * Carries an appointment card between chat users. The JSON constructor reads a card received in a
 * message, and toJSON writes the same keys back, so a card survives a round trip. The exception is
 * direction: neither method touches it, and only setDirection sets it.
 */
package com.calmeno.xianyun.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calmeno.xianyun.enums.MessageDirectionEnum;
import com.calmeno.xianyun.enums.OrderStatus;
import com.calmeno.xianyun.enums.OrderType;

/**
 * 预约卡片：随聊天消息发给对方的一个预约
 */
public class OrderCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private long orderId;
	private MessageDirectionEnum direction;
	private OrderType type;
	private OrderStatus status;
	/**
	 * Starts empty so the JSON constructor can append to it. setSkills replaces the list, and
	 * getSkills returns this same list object.
	 */
	private List<String> skills = new ArrayList<String>();
	private String address;
	private String orderTime;
	private String descp;

	public OrderCard() {
	}

	public OrderCard(JSONObject json) throws JSONException {
		// orderId, type and the skills array are required. A missing one throws JSONException, and
		// no card is built.
		orderId = json.getLong("orderId");
		type = OrderType.getByCode(json.getInt("type"));
		// A missing status means NEW. A status name that is not an OrderStatus constant makes
		// valueOf throw IllegalArgumentException.
		status = OrderStatus.valueOf(json.optString("status", OrderStatus.NEW.name()));
		JSONArray arr = json.getJSONArray("skills");
		for (int i = 0; i < arr.length(); i++) {
			skills.add(arr.getString(i));
		}
		address = json.optString("address");
		orderTime = json.optString("orderTime");
		descp = json.optString("descp");
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("orderId", orderId);
		// type and status must be set before this call, since their code and name are read from
		// them directly.
		json.put("type", type.getCode());
		json.put("status", status.name());
		json.put("skills", new JSONArray(skills));
		json.put("address", address);
		json.put("orderTime", orderTime);
		json.put("descp", descp);
		return json;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public void setDirection(MessageDirectionEnum direction) {
		this.direction = direction;
	}

	public OrderType getType() {
		return type;
	}

	public void setType(OrderType type) {
		this.type = type;
	}

	public void setStatus(OrderStatus status) {
		this.status = status;
	}

	public List<String> getSkills() {
		return skills;
	}

	public void setSkills(List<String> skills) {
		this.skills = skills;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getDescp() {
		return descp;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}
}
