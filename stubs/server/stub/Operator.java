/*
 * Stand-in for the service's operators: a run acts as the operator through POST /stub/operator
 * {"userId": "...", "sender": "SYSTEM" or "SERVICE", "content": "...", "title": "..."} and the
 * notice or the customer-service reply goes to that user through the IM relay. What users wrote
 * to customer service is listed by GET /stub/service.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operator {
	private final ImRelay relay;
	private final JSONArray serviceInbox = new JSONArray();

	public Operator(ImRelay relay) {
		this.relay = relay;
	}

	/** A user's message to customer service (text, or the URL of a picture). */
	public synchronized void toService(long userId, String text) throws JSONException {
		serviceInbox.put(new JSONObject().put("userId", userId).put("content", text).put("time", System.currentTimeMillis()));
	}

	public synchronized JSONArray serviceInbox() {
		return serviceInbox;
	}

	public int send(JSONObject req) throws JSONException {
		JSONObject body = new JSONObject().put("content", req.getString("content"));
		if (req.has("title")) {
			body.put("title", req.getString("title"));
		}
		return relay.send(req.getString("sender"), req.getString("userId"), "RC:TxtMsg", body.toString());
	}
}
