/* Plain stand-in for the Umeng sign-in SDK (not served by any registry). */
package com.umeng.socialize.common;

public class SocializeConstants {
	public static boolean SHOW_ERROR_CODE = false;
}
