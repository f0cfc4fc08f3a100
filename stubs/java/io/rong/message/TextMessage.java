/* Stand-in for the IM cloud SDK (not served by any registry): a text message. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends MessageContent {
	private String content;
	/** The message's fields as sent, a notice's title among them. */
	private JSONObject sent = new JSONObject();

	public static TextMessage obtain(String text) {
		TextMessage m = new TextMessage();
		m.content = text;
		return m;
	}

	public TextMessage(byte[] data) throws JSONException {
		sent = new JSONObject(new String(data, UTF8));
		content = sent.optString("content");
		setExtra(sent.optString("extra", null));
	}

	private TextMessage() {
	}

	public String getContent() {
		return content;
	}

	@Override
	public String getObjectName() {
		return "RC:TxtMsg";
	}

	@Override
	protected void fill(JSONObject json) throws JSONException {
		for (Iterator<String> keys = sent.keys(); keys.hasNext();) {
			String key = keys.next();
			json.put(key, sent.get(key));
		}
		json.put("content", content);
	}
}
