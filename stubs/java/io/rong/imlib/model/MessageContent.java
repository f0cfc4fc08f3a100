/* Stand-in for the IM cloud SDK (not served by any registry): the body of a message, as JSON bytes. */
package io.rong.imlib.model;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent {
	protected static final Charset UTF8 = Charset.forName("UTF-8");
	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/** The name the relay carries with the body, so that the receiver can rebuild it. */
	public abstract String getObjectName();

	protected abstract void fill(JSONObject json) throws JSONException;

	/**
	 * In the SDK, each content class writes its own encode. Here encode is shared: it writes the
	 * subclass's fields, then adds extra.
	 */
	public byte[] encode() {
		try {
			JSONObject json = new JSONObject();
			fill(json);
			if (extra != null) {
				json.put("extra", extra);
			}
			return json.toString().getBytes(UTF8);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
