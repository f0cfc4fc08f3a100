/*
 * Stand-in for the phones that receive SMS check codes: no SMS can be sent here, so the server
 * prints each code and keeps the last one of each phone number, which a run reads back from
 * GET /stub/sms?phone=...
 */
package stub;

import java.util.HashMap;
import java.util.Map;

public class SmsPhone {
	private final Map<String, String> inbox = new HashMap<String, String>();

	public synchronized void receive(String phone, String code) {
		System.out.println("[stub sms] " + phone + " <- " + code);
		inbox.put(phone, code);
	}

	public synchronized String lastCode(String phone) {
		return inbox.get(phone);
	}
}
