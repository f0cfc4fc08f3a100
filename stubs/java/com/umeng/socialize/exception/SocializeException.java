/* Plain stand-in for the Umeng sign-in SDK (not served by any registry). */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}
