/* Stand-in for the IM cloud SDK (not served by any registry): a voice message; the audio travels inside the body. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessage extends MessageContent {
	private Uri uri;
	private int duration;

	public static VoiceMessage obtain(Uri uri, int duration) {
		VoiceMessage m = new VoiceMessage();
		m.uri = uri;
		m.duration = duration;
		return m;
	}

	private VoiceMessage() {
	}

	/** A received voice message: its audio is written to a file in the given folder. */
	public VoiceMessage(byte[] data, File folder) throws JSONException, IOException {
		JSONObject json = new JSONObject(new String(data, UTF8));
		duration = json.optInt("duration");
		setExtra(json.optString("extra", null));
		folder.mkdirs();
		File file = File.createTempFile("voice", ".mp3", folder);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(Base64.decode(json.getString("content"), Base64.NO_WRAP));
		} finally {
			out.close();
		}
		uri = Uri.fromFile(file);
	}

	public Uri getUri() {
		return uri;
	}

	public int getDuration() {
		return duration;
	}

	@Override
	public String getObjectName() {
		return "RC:VcMsg";
	}

	@Override
	protected void fill(JSONObject json) throws JSONException {
		try {
			json.put("content", Base64.encodeToString(Files.readAllBytes(new File(uri.getPath()).toPath()), Base64.NO_WRAP));
		} catch (IOException e) {
			throw new JSONException("voice file: " + e.getMessage());
		}
		json.put("duration", duration);
	}
}
