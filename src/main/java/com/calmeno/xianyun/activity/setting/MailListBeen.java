/*
 * One contact as a name and phone-number pair; toJSON writes them under the keys name and phone.
 */
package com.calmeno.xianyun.activity.setting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录里的一个联系人
 */
public class MailListBeen {
	private String contactName;
	private String phoneNumber;

	public MailListBeen(String contactName, String phoneNumber) {
		this.contactName = contactName;
		this.phoneNumber = phoneNumber;
	}

	public String getContactName() {
		return contactName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// JSONObject.put with a null value removes the key, so a contact without a name yields
		// only phone.
		json.put("name", contactName);
		json.put("phone", phoneNumber);
		return json;
	}
}
