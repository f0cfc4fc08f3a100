/* Plain stand-in for the Umeng push SDK (not served by any registry): push is never registered here. */
package com.umeng.message;

public class PushAgent {
	public boolean isEnabled() {
		return false;
	}

	public boolean isRegistered() {
		return false;
	}

	public String getRegistrationId() {
		return "";
	}
}
