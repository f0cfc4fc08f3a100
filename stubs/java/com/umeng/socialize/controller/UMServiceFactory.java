/* Plain stand-in for the Umeng sign-in SDK (not served by any registry). */
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
