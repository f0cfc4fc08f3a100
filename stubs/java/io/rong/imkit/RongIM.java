/* Stand-in for the IM cloud SDK (not served by any registry): the kit's entry point over RongIMClient. */
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

import java.io.File;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calmeno.djandroidmould.comm.DJCommunication;

public class RongIM {
	private static final RongIM instance = new RongIM();
	private static Context context;
	private static RongIMClient.OnReceiveMessageListener listener;
	private volatile RongIMClient client;

	/** At the app's start: no connection yet. */
	public static void init(Context appContext) {
		// Unlike the SDK's init, which sets up the client with the app key from the manifest, this
		// init only keeps the application context and drops an earlier client.
		context = appContext.getApplicationContext();
		if (instance.client != null) {
			instance.client.disconnect();
			instance.client = null;
		}
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** Null until a connect succeeded. */
	public RongIMClient getRongIMClient() {
		return client;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener l) {
		listener = l;
		RongIMClient c = instance.client;
		if (c != null) {
			c.setOnReceiveMessageListener(l);
		}
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String userId;
				try {
					userId = RongIMClient.whoIs(DJCommunication.HOME_URL, token);
				} catch (Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(RongIMClient.ErrorCode.NETWORK_ERROR);
						}
					});
					return;
				}
				if (userId == null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onTokenIncorrect();
						}
					});
					return;
				}
				RongIMClient old = instance.client;
				if (old != null) {
					old.disconnect();
				}
				RongIMClient c = new RongIMClient(DJCommunication.HOME_URL, token, userId, new File(context.getCacheDir(), "rong"));
				c.setOnReceiveMessageListener(listener);
				c.startPolling();
				instance.client = c;
				final String id = userId;
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(id);
					}
				});
			}
		}.start();
	}
}
