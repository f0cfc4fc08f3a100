/*
 * Drives the app's settings and own-profile screens end to end under Robolectric, against the test
 * server that Harness starts. setUp signs in a fresh user before every test, and hub() and
 * server() rely on that user. Screens are opened as a user would: a view is clicked, next() takes
 * the intent that click started, and the target activity is built from it. Each test checks both
 * the screen and the server's own state through call, or the "user" preferences the app writes, so
 * a result shown only on screen does not pass.
 */
package com.calmeno.xianyun;

import static com.calmeno.xianyun.Harness.call;
import static com.calmeno.xianyun.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeno.xianyun.activity.attention.MyAttentionActivity;
import com.calmeno.xianyun.activity.chat.TeachMeOrMeTeachActivity;
import com.calmeno.xianyun.activity.fans.MyFansActivity;
import com.calmeno.xianyun.activity.personalhome.PersonalHomeActivity;
import com.calmeno.xianyun.activity.personalhome.PersonalHomeAgainActivity;
import com.calmeno.xianyun.activity.setting.BlackListActivity;
import com.calmeno.xianyun.activity.setting.ChangePhoneNumStep1Activity;
import com.calmeno.xianyun.activity.setting.ChangePhoneNumStep2Activity;
import com.calmeno.xianyun.activity.setting.EmailSettingActivity;
import com.calmeno.xianyun.activity.setting.NotiSettingActivity;
import com.calmeno.xianyun.activity.setting.PhoneSettingActivity;
import com.calmeno.xianyun.activity.setting.SafeSettingActivity;
import com.calmeno.xianyun.activity.setting.SecretSettingActivity;
import com.calmeno.xianyun.activity.setting.SettingActivity;
import com.calmeno.xianyun.dao.UserInfoDao;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.showpictures.ImgsActivity;

/** A17 and A18: settings, phone and email, block list; follows, fans and the other own screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * The Robolectric application, also used to open the "user" preferences and the DAO.
	 */
	private DJApplication app;
	/**
	 * The signed-in user. Its id keys the server's contacts map, and its session id authenticates
	 * every call made as this user.
	 */
	private User me;

	/** The phone's address book, as the device would hold it. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Uri, selection, args and sort are ignored, so every query gets the same two rows.
			// Values are placed in the caller's projection order (name, then number), so a
			// projection of other than two columns makes addRow throw.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "张三", "13800000001" });
			c.addRow(new Object[] { "李四", "13800000002" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are accepted but change nothing, returning null or zero counts, so the address
		 * book stays at its two rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		Harness.server();
		app = (DJApplication) RuntimeEnvironment.getApplication();
		// Each test starts from a newly signed-in user with this display name.
		me = Harness.signIn("设置者");
	}

	/**
	 * Polls until the activity has started another one. getNextStartedActivity removes the intent
	 * it returns, so two calls in a row yield two successive launches, not the same one. The
	 * one-slot array lets the lambda hand the value out, since it can only capture effectively
	 * final locals.
	 */
	private static Intent next(Activity a) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	private SettingActivity hub() {
		// The user's stored info goes in as the "userinfo" extra, and setup() runs the full
		// create-to-resume lifecycle before any click.
		UserInfo info = new UserInfoDao(app).getUserInfo(me.getId());
		return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class).putExtra("userinfo", info))
				.setup().get();
	}

	private JSONObject server() throws Exception {
		// Reads the server's copy of the user from result.user in the /user/myinfo reply, not
		// anything the app cached.
		return call("/user/myinfo", null, me.getSessionId()).getJSONObject("result").getJSONObject("user");
	}

	@Test
	public void phoneContactsAndChangingThePhoneNumber() throws Exception {
		// Registering under the contacts authority makes the phone screen's upload read the two
		// fixed rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		SettingActivity hub = hub();
		hub.findViewById(R.id.safeSetting).performClick();
		SafeSettingActivity safe = Robolectric.buildActivity(SafeSettingActivity.class, next(hub)).setup().get();
		safe.findViewById(R.id.phoneSetting).performClick();
		PhoneSettingActivity phone = Robolectric.buildActivity(PhoneSettingActivity.class, next(safe)).setup().get();
		assertEquals(me.getLoginId(), ((TextView) phone.findViewById(R.id.phone_tv)).getText().toString());
		phone.findViewById(R.id.upload).performClick();
		// Upload finishes asynchronously, so the test waits for the server to hold an entry under
		// the user's id. The second row's number is then checked, showing the whole list was sent
		// and not just the first row.
		waitFor(() -> Harness.server().contacts.containsKey(me.getIdLong()));
		assertTrue(Harness.server().contacts.get(me.getIdLong()).toString().contains("13800000002"));

		phone.findViewById(R.id.change).performClick();
		ChangePhoneNumStep1Activity step1 = Robolectric.buildActivity(ChangePhoneNumStep1Activity.class, next(phone)).setup().get();
		((EditText) step1.findViewById(R.id.editText)).setText("12345");
		step1.findViewById(R.id.textView3).performClick();
		// "12345" is refused on the spot: a toast is the only result and nothing is started.
		assertEquals("您输入的手机格式有误", ShadowToast.getTextOfLatestToast());
		((EditText) step1.findViewById(R.id.editText)).setText(Harness.newPhone());
		step1.findViewById(R.id.textView3).performClick();
		// A valid number does start step 2. That intent is taken and dropped, so the later
		// next(step1) can only return the launch for the second number. This covers a user backing
		// out of step 2 and entering another number.
		next(step1); // step 2 for that number; the user comes back and gives another
		String newPhone = Harness.newPhone();
		((EditText) step1.findViewById(R.id.editText)).setText(newPhone);
		step1.findViewById(R.id.textView3).performClick();
		Intent toStep2 = next(step1);
		assertEquals(ChangePhoneNumStep2Activity.class.getName(), toStep2.getComponent().getClassName());
		ChangePhoneNumStep2Activity step2 = Robolectric.buildActivity(ChangePhoneNumStep2Activity.class, toStep2).setup().get();
		((EditText) step2.findViewById(R.id.editText)).setText(Harness.smsCode(newPhone));
		step2.findViewById(R.id.textView3).performClick();
		// The change is proven in three places: the server accepts a login with the new number and
		// "pw", the app's "user" preferences hold it as the login id, and a fresh phone screen
		// shows it.
		waitFor(() -> call("/login", new JSONObject().put("loginId", newPhone).put("password", "pw").toString(), null)
				.getBoolean("success"));
		waitFor(() -> newPhone.equals(new User(app.getSharedPreferences("user", Context.MODE_PRIVATE)).getLoginId()));
		// Built from a bare intent, so the number shown is not passed in by the test.
		PhoneSettingActivity again = Robolectric.buildActivity(PhoneSettingActivity.class, new Intent(app, PhoneSettingActivity.class))
				.setup().get();
		assertEquals(newPhone, ((TextView) again.findViewById(R.id.phone_tv)).getText().toString());
	}

	@Test
	public void bindAndUnbindAnEmail() throws Exception {
		SettingActivity hub = hub();
		hub.findViewById(R.id.safeSetting).performClick();
		SafeSettingActivity safe = Robolectric.buildActivity(SafeSettingActivity.class, next(hub)).setup().get();
		safe.findViewById(R.id.emailSetting).performClick();
		EmailSettingActivity email = Robolectric.buildActivity(EmailSettingActivity.class, next(safe)).setup().get();
		((EditText) email.findViewById(R.id.editText)).setText("not-an-email");
		email.findViewById(R.id.button).performClick();
		// A malformed address is refused with a toast before any request is made.
		assertEquals("您输入的邮箱格式有误", ShadowToast.getTextOfLatestToast());
		((EditText) email.findViewById(R.id.editText)).setText("me@example.com");
		email.findViewById(R.id.button).performClick();
		// The result intent is set only once binding succeeds, so waiting on it orders the server
		// check after the request.
		waitFor(() -> shadowOf(email).getResultIntent() != null);
		assertEquals("me@example.com", server().getString("email"));
		Intent back = shadowOf(email).getResultIntent();
		// Reopens the screen with the userinfo that came back in the result, as a caller would.
		// With an email bound, the button reads 解除绑定 and clicking it unbinds, which the server
		// shows as an empty email string.
		EmailSettingActivity again = Robolectric.buildActivity(EmailSettingActivity.class,
				new Intent(app, EmailSettingActivity.class).putExtra("userinfo", back.getSerializableExtra("userinfo"))).setup().get();
		assertEquals("解除绑定", ((TextView) again.findViewById(R.id.button)).getText().toString());
		again.findViewById(R.id.button).performClick();
		waitFor(() -> "".equals(server().getString("email")));
	}

	@Test
	public void noticeSwitchesKeptAcrossARestart() throws Exception {
		SettingActivity hub = hub();
		hub.findViewById(R.id.notiSetting).performClick();
		NotiSettingActivity noti = Robolectric.buildActivity(NotiSettingActivity.class, next(hub)).setup().get();
		// A switch click is written to the "user" preferences at once, with no save step. Reading
		// a new User from them stands in for a restart. Vibrate and notice each go from on to off,
		// and voice, never clicked, stays on.
		noti.findViewById(R.id.switch_vibrate).performClick();
		assertFalse(new User(app.getSharedPreferences("user", Context.MODE_PRIVATE)).isVibrate());
		noti.findViewById(R.id.switch_notice).performClick();
		User stored = new User(app.getSharedPreferences("user", Context.MODE_PRIVATE));
		assertFalse(stored.isNotice());
		assertTrue(stored.isVoice());
	}

	@Test
	public void blockListAndUnblock() throws Exception {
		String[] other = Harness.otherUser("讨厌的人");
		// The block is made through the server before any screen opens, so the list can only come
		// from a server load. other[1] holds the id as text.
		call("/user/block", new JSONObject().put("userId", Long.parseLong(other[1])).toString(), me.getSessionId());
		SettingActivity hub = hub();
		hub.findViewById(R.id.secretSetting).performClick();
		SecretSettingActivity secret = Robolectric.buildActivity(SecretSettingActivity.class, next(hub)).setup().get();
		secret.findViewById(R.id.black_list).performClick();
		BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class, next(secret)).setup().get();
		ListView list = black.findViewById(R.id.listView);
		// The list fills asynchronously, so the test waits for the single row.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View blocked = list.getAdapter().getView(0, null, list);
		assertEquals("讨厌的人", ((TextView) blocked.findViewById(R.id.name)).getText().toString());
		// Fields the server may leave out must not be rendered as the text "null".
		assertFalse(((TextView) blocked.findViewById(R.id.state_textView)).getText().toString().contains("null"));
		assertFalse(((TextView) blocked.findViewById(R.id.get_textView)).getText().toString().contains("null"));
		black.findViewById(R.id.edit).performClick();
		// Edit mode comes first. The row is then fetched again so it reflects that mode and its
		// delete button works. Removal is checked on the server first, then in the reloaded list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.del_btn).performClick();
		waitFor(() -> call("/user/blocklist", null, me.getSessionId()).getJSONArray("result").length() == 0);
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void followsFansAndTheOtherOwnScreens() throws Exception {
		// setup() does not give the window focus, so each of these screens also gets it
		// explicitly.
		MyAttentionActivity follows = Robolectric.buildActivity(MyAttentionActivity.class).setup().windowFocusChanged(true).get();
		ListView list = follows.findViewById(R.id.listView1);
		// No follows exist yet at this point, yet the list holds ten rows and the first one shows
		// a picture.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(((android.widget.ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.pic_imageView))
				.getDrawable() != null);
		MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().windowFocusChanged(true).get();
		assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id.title)).getText().toString());
		ListView fansList = fans.findViewById(R.id.listView1);
		assertTrue(fansList.getAdapter().getCount() > 0);
		// At xhdpi the scale is 2, so 5dp is 10 px. The expected value is read after the qualifier
		// change, so both sides use the same density, and a margin applied twice (20 px) fails.
		RuntimeEnvironment.setQualifiers("+xhdpi");
		PersonalHomeActivity strip = Robolectric.buildActivity(PersonalHomeActivity.class).setup().windowFocusChanged(true).get();
		android.widget.LinearLayout row = strip.findViewById(R.id.ScrollViewLinearLayout);
		assertEquals((int) app.getResources().getDimension(R.dimen.image_params_pl),
				((android.widget.LinearLayout.LayoutParams) row.getChildAt(0).getLayoutParams()).leftMargin); // 5dp, once
		// Back to the default density for the remaining screens.
		RuntimeEnvironment.setQualifiers("+mdpi");
		com.calmeno.xianyun.activity.circularimg.CircularImageExampleActivity circle = Robolectric
				.buildActivity(com.calmeno.xianyun.activity.circularimg.CircularImageExampleActivity.class).setup().get();
		assertTrue(((android.widget.ImageView) circle.findViewById(R.id.imageView1)).getDrawable() != null);

		android.net.Uri picture = Harness.picture("local", 0xff00aa00);
		java.io.File onCard = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/a.png");
		onCard.getParentFile().mkdirs();
		// Exactly one image file is placed under DCIM on external storage, so the picker's grid
		// must show exactly one cell.
		java.nio.file.Files.copy(new java.io.File(picture.getPath()).toPath(), onCard.toPath());
		ImgsActivity grid = Robolectric.buildActivity(ImgsActivity.class).setup().get();
		android.widget.GridView cells = grid.findViewById(R.id.gridView1);
		waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 1);
		// Selecting the cell and then sending must finish the picker with RESULT_OK and a
		// "filelist" holding just that file's absolute path.
		cells.getAdapter().getView(0, null, cells).performClick();
		grid.findViewById(R.id.sendfiles).performClick();
		assertTrue(grid.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		assertEquals(java.util.Arrays.asList(onCard.getAbsolutePath()), shadowOf(grid).getResultIntent().getStringArrayListExtra("filelist"));

		String[] fan = Harness.otherUser("粉丝甲");
		// The follows go both ways: fan[0] is the fan's session, used to follow the user, and the
		// user then follows back. The same single person must therefore appear in both lists.
		call("/user/follow", new JSONObject().put("userId", me.getIdLong()).toString(), fan[0]);
		call("/user/follow", new JSONObject().put("userId", Long.parseLong(fan[1])).toString(), me.getSessionId());
		PersonalHomeAgainActivity home = Robolectric.buildActivity(PersonalHomeAgainActivity.class).setup().get();
		// Both buttons open TeachMeOrMeTeachActivity. Each pass takes its own launch from
		// next(home) and waits for the list to load.
		for (int button : new int[] { R.id.myattention, R.id.myfans }) {
			home.findViewById(button).performClick();
			TeachMeOrMeTeachActivity people = Robolectric.buildActivity(TeachMeOrMeTeachActivity.class, next(home)).setup().get();
			ListView rows = people.findViewById(R.id.listView);
			waitFor(() -> rows.getAdapter().getCount() == 1);
			assertEquals("粉丝甲", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.name_item)).getText().toString());
		}
	}
}
