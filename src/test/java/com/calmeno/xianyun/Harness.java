/*
 * Shared test helpers. They start the stub server and prepare the app's storage, push IM messages
 * as another user, call the server's HTTP API directly, and register users and sign the app in.
 * The app's background work posts to the main looper, so waitFor and settle idle that looper
 * between checks, while idleFor advances its clock for delayed posts. The base URL and the port
 * come from system properties that the test run must set.
 */
package com.calmeno.xianyun;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.calmeno.xianyun.activity.home.WelcomeActivity;
import com.calmeno.xianyun.dao.UserInfoDao;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.utils.StorageUtils;
import com.calmeno.xianyun.entity.UserInfo;

import io.rong.imkit.RongIM;
import stub.StubServer;

/** What the tests share: the stub server, waiting for background work, and acting as another user. */
public class Harness {
	/**
	 * Null when the property is unset, which makes every URL built from it invalid.
	 */
	public static final String HOME = System.getProperty("xianyun.home_url");

	/** The stub server, and the app's folders on this run's new external storage, as a phone keeps them. */
	public static StubServer server() throws Exception {
		// External storage is set to mounted before the storage paths are asked for.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The native graphics runtime starts here, on the test's thread, before a loader thread
		// can be the first to draw (it aborts when started from one).
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new ByteArrayOutputStream());
		// The temp, cache, audio and image folders are created up front, so writes into them never
		// meet a missing parent.
		for (String dir : new String[] { StorageUtils.getAPPTempPath(), StorageUtils.getAPPCachePath(),
				StorageUtils.getAPPAudioPath(), StorageUtils.getAPPImagePath() }) {
			new File(dir).mkdirs();
		}
		// Integer.getInteger returns null when the port property is missing.
		return StubServer.start(Integer.getInteger("xianyun.stub_port"));
	}

	/** What another user's IM client sends to a user: a text, card or picture body with its extra. */
	public static int imSend(String from, String to, String objectName, JSONObject body, int type, String senderName)
			throws Exception {
		// The extra travels as a JSON string inside the body. It carries the message type code,
		// the sender's name and a portrait url on the stub server.
		body.put("extra", new JSONObject().put("type", type).put("senderName", senderName)
				.put("senderPortrait", HOME + "/files/default.png").toString());
		return server().relay.send(from, to, objectName, body.toString());
	}

	/** The first view of the given class under a view. */
	public static View find(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = find(g.getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The phone's microphone: a 440 Hz tone that arrives as fast as an 8 kHz recording would. */
	public static void microphone() {
		org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
			// The sample counter persists across reads, so the sine wave continues without a jump
			// from one buffer to the next.
			private long sample;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					// At 8 samples per millisecond, a read of 800 samples sleeps 100 ms, which
					// matches a live 8 kHz source. An interrupt ends the read with 0 samples.
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < size; i++, sample++) {
					// An amplitude of 8000 keeps the tone well inside the short range.
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
				}
				return size;
			}
		});
	}

	/** A finger's tap: down and up on the same spot. */
	public static void tap(View view) {
		// With no moves, the down and the up both land at (5, 5).
		drag(view, 5, 5, 0, 0);
	}

	/** A finger's drag: down at (x, y), moves of dy each, up where the last one stopped. */
	public static void drag(View view, float x, float y, float dy, int moves) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= moves; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * moves + 16, android.view.MotionEvent.ACTION_UP, x, y + dy * moves, 0));
	}

	/** A picture file, as a gallery would hand it back. */
	public static android.net.Uri picture(String name, int color) throws Exception {
		// A 60 by 40 picture filled with one colour, so the colour tells the files apart. Reusing
		// a name overwrites the earlier file.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return android.net.Uri.fromFile(file);
	}

	/** Runs the main looper until the condition holds (background calls post their results to it). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is 15 seconds of wall-clock time. The looper is idled before each check so
		// posted results are seen, and an exception thrown by the condition ends the wait.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short sleep gives background threads time to progress between idles.
			Thread.sleep(20);
		}
	}

	/** Gives background calls time to answer, running what they post. */
	public static void settle() throws Exception {
		// Idles and sleeps 25 times, about 500 ms in all, for checks that something did not
		// happen.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Lets posted delays pass, such as the splash screen's. */
	public static void idleFor(long ms) {
		// Moves the looper's clock forward and runs the tasks that fall due within ms.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	public static JSONObject call(String path, String body, String session) throws Exception {
		// A null body makes the request a GET; otherwise the text is sent as UTF-8.
		return send(path, body == null ? null : body.getBytes("UTF-8"), session);
	}

	public static JSONObject send(String path, byte[] body, String session) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HOME + path).openConnection();
		// The session goes in the TEACH header, which is sent empty when there is no session.
		c.setRequestProperty("TEACH", session == null ? "" : session);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		// An error status makes getInputStream throw, so a failed call surfaces as an exception.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return new JSONObject(b.toString("UTF-8"));
	}

	/** The code that the stand-in phone received last. */
	public static String smsCode(String phone) throws Exception {
		return server().phone.lastCode(phone);
	}

	/** Registers a user straight on the server; returns its session. */
	public static String newUser(String phone, String password) throws Exception {
		call("/checkCode?phone=" + phone, null, null);
		return call("/register", new JSONObject().put("loginId", phone).put("password", password)
				.put("checkCode", smsCode(phone)).toString(), null).getJSONObject("result").getString("sessionId");
	}

	/**
	 * Seeded from the clock, so separate runs start from different numbers.
	 */
	private static long phones = System.currentTimeMillis() % 100000000L;

	public static synchronized String newPhone() {
		// Returns "137" plus eight zero-padded digits, so a counter of 42 gives 13700000042. The
		// count wraps at 100000000, so the suffix always stays eight digits. The method is
		// synchronized, so concurrent calls each get the next count.
		return "137" + String.format("%08d", phones++ % 100000000L);
	}

	/** Registers a user on the server and signs the app in as it, as the login screen would. */
	public static User signIn(String name) throws Exception {
		String phone = newPhone();
		String session = newUser(phone, "pw");
		call("/user/update", new JSONObject().put("userName", name).toString(), session);
		JSONObject me = call("/user/myinfo", null, session).getJSONObject("result");
		DJApplication app = (DJApplication) RuntimeEnvironment.getApplication();
		User user = app.getCurrentUser();
		user.setLoginId(phone);
		user.setPassword("pw");
		user.setSessionId(session);
		// The id is taken from the server's own profile and stored as decimal text.
		user.setId("" + me.getJSONObject("user").getLong("id"));
		// Saved through the application, so later code reads this user as the signed-in one.
		app.updateUser(user);
		new UserInfoDao(app).save(new UserInfo(me)); // as the home page caches it
		return user;
	}

	/** The app's start for a signed-in user: the database, the IM token and connection. */
	public static void startApp() throws Exception {
		// The welcome screen's setup opens the database and starts the IM connection for the
		// signed-in user, so signIn must run first.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> RongIM.getInstance().getRongIMClient() != null);
	}

	/** Another user, acting on the server directly: its session and id. */
	public static String[] otherUser(String name) throws Exception {
		String session = newUser(newPhone(), "pw");
		call("/user/update", new JSONObject().put("userName", name).toString(), session);
		long id = call("/user/myinfo", null, session).getJSONObject("result").getJSONObject("user").getLong("id");
		return new String[] { session, "" + id };
	}

	/** The text of the first TextView under the activity that shows the given text, or null. */
	public static String textOf(Activity activity, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Returns null when no view shows the text. The first match must be a TextView.
		return found.isEmpty() ? null : ((android.widget.TextView) found.get(0)).getText().toString();
	}

	/** Saves a picture of the activity's window under target/screens. */
	public static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The size is at least 1 by 1, because a window that was never laid out has zero size and
		// a bitmap cannot be empty.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory that the tests run in.
		File dir = new File("target/screens");
		dir.mkdirs();
		OutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
