/*
 * Stand-in for the IM cloud SDK (not served by any registry): a client that relays messages
 * through the app's own server (stubs/server). The token names the user; a sent message is
 * stored on the server for its target, and a connected client polls for what was sent to it and
 * hands each message to the receive listener.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class RongIMClient {
	private static final String TAG = "RongIMClient";

	public enum ErrorCode {
		NETWORK_ERROR
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public abstract void onTokenIncorrect();
	}

	public static abstract class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public static abstract class SendImageMessageCallback {
		public abstract void onAttached(Message message);

		public abstract void onError(Message message, ErrorCode errorCode);

		public abstract void onProgress(Message message, int progress);

		public abstract void onSuccess(Message message);
	}

	private final String server;
	private final String token;
	private final String userId;
	private final File mediaFolder;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean polling = true;
	private OnReceiveMessageListener listener;
	/** The last text of each conversation this client has seen, newest last. */
	private final Map<String, String> conversations = new LinkedHashMap<String, String>();

	public RongIMClient(String server, String token, String userId, File mediaFolder) {
		this.server = server;
		this.token = token;
		this.userId = userId;
		this.mediaFolder = mediaFolder;
	}

	/** Asks the server who the token belongs to; null when it names nobody. */
	public static String whoIs(String server, String token) throws Exception {
		JSONObject json = new JSONObject(request(server + "/im/connect?token=" + URLEncoder.encode(token, "UTF-8"), null, null));
		return json.optInt("code") == 200 ? json.getString("userId") : null;
	}

	public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		this.listener = listener;
	}

	public Map<String, String> getConversations() {
		synchronized (conversations) {
			return new LinkedHashMap<String, String>(conversations);
		}
	}

	public Message sendMessage(final Conversation.ConversationType type, final String targetId, final MessageContent content,
			String pushContent, String pushData, final SendMessageCallback callback) {
		// The SDK stores a sent message locally, returns it with that local id, and shows
		// pushContent as the notice to a receiver who is offline. Here type, pushContent and
		// pushData are ignored, and the returned message keeps id 0; the server's id reaches only
		// the callback.
		final Message message = new Message(0, userId, targetId, Message.MessageDirection.SEND, Message.SentStatus.SENDING,
				System.currentTimeMillis(), 0, content);
		new Thread() {
			@Override
			public void run() {
				final int id = relay(targetId, content);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (id > 0) {
							callback.onSuccess(id);
						} else {
							callback.onError(id, ErrorCode.NETWORK_ERROR);
						}
					}
				});
			}
		}.start();
		return message;
	}

	public Message sendImageMessage(Conversation.ConversationType type, final String targetId, final ImageMessage content,
			String pushContent, String pushData, final SendImageMessageCallback callback) {
		final Message attached = new Message(0, userId, targetId, Message.MessageDirection.SEND,
				Message.SentStatus.SENDING, System.currentTimeMillis(), 0, content);
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onAttached(attached);
			}
		});
		new Thread() {
			@Override
			public void run() {
				int id = -1;
				try {
					InputStream in = new FileInputStream(content.getLocalUri().getPath());
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						bytes.write(buf, 0, n);
					}
					in.close();
					JSONObject up = new JSONObject(request(server + "/im/upload?token=" + URLEncoder.encode(token, "UTF-8"),
							"application/octet-stream", bytes.toByteArray()));
					content.setRemoteUri(up.getString("url"));
					id = relay(targetId, content);
				} catch (Exception e) {
					Log.e(TAG, "sendImageMessage: " + e);
				}
				final Message done = new Message(id, userId, targetId, Message.MessageDirection.SEND,
						id > 0 ? Message.SentStatus.SENT : Message.SentStatus.FAILED, attached.getSentTime(), 0, content);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (done.getMessageId() > 0) {
							// The SDK reports upload progress step by step; here onProgress is
							// called only once, with 100, just before onSuccess.
							callback.onProgress(done, 100);
							callback.onSuccess(done);
						} else {
							callback.onError(done, ErrorCode.NETWORK_ERROR);
						}
					}
				});
			}
		}.start();
		return attached;
	}

	/** Stores the message on the server for its target; the new message id, or -1. */
	private int relay(String targetId, MessageContent content) {
		try {
			JSONObject body = new JSONObject();
			body.put("token", token);
			body.put("targetId", targetId);
			body.put("objectName", content.getObjectName());
			body.put("content", new String(content.encode(), "UTF-8"));
			JSONObject json = new JSONObject(request(server + "/im/send", "application/json", body.toString().getBytes("UTF-8")));
			if (json.optInt("code") != 200) {
				return -1;
			}
			remember(targetId, content);
			return json.getInt("messageId");
		} catch (Exception e) {
			Log.e(TAG, "send: " + e);
			return -1;
		}
	}

	private void remember(String targetId, MessageContent content) {
		synchronized (conversations) {
			conversations.remove(targetId);
			conversations.put(targetId, content instanceof TextMessage ? ((TextMessage) content).getContent()
					: content instanceof VoiceMessage ? "[语音]" : "[图片]");
		}
	}

	/** Fetches what was sent to this user and hands each message to the listener, until disconnect. */
	public void startPolling() {
		new Thread("RongIMClient-poll") {
			@Override
			public void run() {
				while (polling) {
					try {
						JSONObject json = new JSONObject(request(server + "/im/poll?token=" + URLEncoder.encode(token, "UTF-8"), null, null));
						JSONArray list = json.optJSONArray("list");
						for (int i = 0; list != null && i < list.length(); i++) {
							deliver(list.getJSONObject(i), list.length() - 1 - i);
						}
						Thread.sleep(300);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						Log.w(TAG, "poll: " + e);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ie) {
							return;
						}
					}
				}
			}
		}.start();
	}

	public void disconnect() {
		polling = false;
	}

	private void deliver(JSONObject m, int left) throws Exception {
		byte[] data = m.getString("content").getBytes("UTF-8");
		String kind = m.getString("objectName");
		MessageContent content = "RC:VcMsg".equals(kind) ? new VoiceMessage(data, mediaFolder)
				: "RC:ImgMsg".equals(kind) ? new ImageMessage(data) : new TextMessage(data);
		String sender = m.getString("senderUserId");
		remember(sender, content);
		Message message = new Message(m.getInt("messageId"), sender, userId, Message.MessageDirection.RECEIVE,
				Message.SentStatus.RECEIVED, m.getLong("sentTime"), System.currentTimeMillis(), content);
		OnReceiveMessageListener l = listener;
		if (l != null) {
			l.onReceived(message, left);
		}
	}

	static String request(String url, String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(8000);
		conn.setReadTimeout(10000);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return bytes.toString("UTF-8");
	}
}
