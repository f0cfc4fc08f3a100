/*
 * Part of the stub server: the relay that stands in for the IM cloud. A token names a user; a
 * message sent to a user waits in that user's inbox until the user's client polls for it.
 */
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ImRelay {
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> inboxes = new HashMap<String, List<JSONObject>>();
	private int nextMessageId = 1;

	public synchronized String tokenFor(long userId) {
		for (Map.Entry<String, String> e : tokens.entrySet()) {
			if (e.getValue().equals("" + userId)) {
				return e.getKey();
			}
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, "" + userId);
		return token;
	}

	/** The user a token names, or null. */
	public synchronized String userOf(String token) {
		return token == null ? null : tokens.get(token);
	}

	public synchronized int send(String senderId, String targetId, String objectName, String content) throws JSONException {
		int id = nextMessageId++;
		List<JSONObject> inbox = inboxes.get(targetId);
		if (inbox == null) {
			inbox = new ArrayList<JSONObject>();
			inboxes.put(targetId, inbox);
		}
		inbox.add(new JSONObject().put("messageId", id).put("senderUserId", senderId).put("targetId", targetId)
				.put("objectName", objectName).put("content", content).put("sentTime", System.currentTimeMillis()));
		return id;
	}

	/** Takes what waits for the user. */
	public synchronized List<JSONObject> poll(String userId) {
		List<JSONObject> inbox = inboxes.remove(userId);
		return inbox == null ? new ArrayList<JSONObject>() : inbox;
	}
}
