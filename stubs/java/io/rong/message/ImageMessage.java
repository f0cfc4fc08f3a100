/* Stand-in for the IM cloud SDK (not served by any registry): a picture message; the picture is uploaded and its URL travels. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessage extends MessageContent {
	private Uri thumUri;
	private Uri localUri;
	private String remoteUri;

	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		ImageMessage m = new ImageMessage();
		m.thumUri = thumUri;
		m.localUri = localUri;
		return m;
	}

	private ImageMessage() {
	}

	public ImageMessage(byte[] data) throws JSONException {
		JSONObject json = new JSONObject(new String(data, UTF8));
		remoteUri = json.optString("imageUri", null);
		setExtra(json.optString("extra", null));
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public String getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(String remoteUri) {
		this.remoteUri = remoteUri;
	}

	@Override
	public String getObjectName() {
		return "RC:ImgMsg";
	}

	@Override
	protected void fill(JSONObject json) throws JSONException {
		// The SDK's image body also carries a small base64 thumbnail. Here only imageUri and extra
		// travel, so a received ImageMessage has no thumbnail or local Uri.
		json.put("imageUri", remoteUri);
	}
}
