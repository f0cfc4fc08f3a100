/* Plain stand-in for the Umeng analytics SDK (not served by any registry): it only writes to the log. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void reportError(Context context, String error) {
		Log.w(TAG, "reportError " + error);
	}

	public static void reportError(Context context, Throwable error) {
		Log.w(TAG, "reportError " + error);
	}
}
