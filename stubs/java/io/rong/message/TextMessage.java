/* Stand-in for the IM cloud SDK (not served by any registry): a text message. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends MessageContent {
	private String content;

	public static TextMessage obtain(String text) {
		TextMessage m = new TextMessage();
		m.content = text;
		return m;
	}

	public TextMessage(byte[] data) throws JSONException {
		JSONObject json = new JSONObject(new String(data, UTF8));
		content = json.optString("content");
		setExtra(json.optString("extra", null));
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
		json.put("content", content);
	}
}
