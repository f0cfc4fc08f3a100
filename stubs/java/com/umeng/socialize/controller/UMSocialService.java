/*
 * Plain stand-in for the Umeng sign-in SDK (not served by any registry). No Weibo sign-in can
 * happen here: it answers with the account that the setting "xianyun.weibo_account" names, as
 * "uid|screen name|picture URL", and cancels when none is set.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

	private static String[] account() {
		String a = System.getProperty("xianyun.weibo_account");
		return a == null ? null : a.split("\\|", 3);
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		String[] a = account();
		if (a == null) {
			listener.onCancel(platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", a[0]);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String[] a = account();
		if (a == null || a.length < 3) {
			listener.onComplete(-1, null);
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", a[0]);
		info.put("screen_name", a[1]);
		info.put("profile_image_url", a[2]);
		listener.onComplete(200, info);
	}
}
