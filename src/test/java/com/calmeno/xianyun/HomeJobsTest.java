/*
 * Drives the app's start, register, login, logout, Weibo sign-in, password reset and bottom-bar
 * screens under Robolectric, typing into fields and clicking views as a user would. After each
 * step a test checks the next started activity, the latest toast, the stored user, or the server's
 * own answer through Harness.call. The DJApplication's current user is the state most tests read
 * and change. Outcomes that arrive later are awaited with waitFor, and outcomes that are ready at
 * once are asserted straight after the click.
 */
package com.calmeno.xianyun;

import static com.calmeno.xianyun.Harness.call;
import static com.calmeno.xianyun.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.calmeno.xianyun.activity.chat.MassageActivity;
import com.calmeno.xianyun.activity.evaluation.GiveEvaluationActivity;
import com.calmeno.xianyun.activity.home.ForgotPWActivity;
import com.calmeno.xianyun.activity.home.LoginActivity;
import com.calmeno.xianyun.activity.home.RegisterActivity;
import com.calmeno.xianyun.activity.home.WelcomeActivity;
import com.calmeno.xianyun.activity.personalhome.MyOrderBeen;
import com.calmeno.xianyun.activity.personalhome.PersonalHomeAgainActivity;
import com.calmeno.xianyun.activity.search.SearchActivity;
import com.calmeno.xianyun.activity.setting.SettingActivity;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.entity.UserInfo;

/** A1 to A5 and A19: start, register, log in and out, Weibo sign-in, forgotten password, bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * The running application, cast in setUp so tests can read and replace its current user
	 * through getCurrentUser and updateUser.
	 */
	private DJApplication app;

	@Before
	public void setUp() throws Exception {
		// Called before every test, ahead of any screen that talks to the server.
		Harness.server();
		app = (DJApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Only the Weibo test sets this property, and it chooses the account that sign-in returns.
		// Clearing it keeps every other test on the path where no account is set.
		System.clearProperty("xianyun.weibo_account");
	}

	/**
	 * Fills the EditText with the given id. The cast throws ClassCastException if the id names
	 * another kind of view.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the activity has started another one and returns that intent.
	 * getNextStartedActivity removes the intent it returns, so the lambda keeps it in a one-slot
	 * array instead of calling it a second time; a lambda cannot assign a local, but it can write
	 * into an array.
	 */
	private static Intent next(Activity a) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	/**
	 * Waits until the newest toast has exactly this text. Calling equals on the expected text
	 * means a null toast text gives false instead of throwing.
	 */
	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void startOpensTheUnratedOrderFirst() throws Exception {
		// Stores unrated order 7 with type 学 in the uncommentOrder preferences before the welcome
		// screen is built.
		MyOrderBeen order = new MyOrderBeen(app.getSharedPreferences("uncommentOrder", Context.MODE_PRIVATE));
		order.setOrderId(7);
		order.setType_TS("学");
		order.save(app.getSharedPreferences("uncommentOrder", Context.MODE_PRIVATE).edit());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The intent is read only after Harness.idleFor(1200), so a welcome screen that waits
		// before moving on is still caught.
		Harness.idleFor(1200);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GiveEvaluationActivity.class.getName(), next.getComponent().getClassName());
		// The order must reach the rating screen as the serializable orderInfo extra, still with
		// id 7.
		assertEquals(7, ((MyOrderBeen) next.getSerializableExtra("orderInfo")).getOrderId());
	}

	@Test
	public void startUpgradesAVersionSixDatabase() throws Exception {
		// Builds afinal.db by hand with the old Friend table, which has no top column, and one
		// row: friend 2 of user 1.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("afinal.db"), null);
		String friend = "com_calmeno_xianyun_entity_Friend";
		old.execSQL("CREATE TABLE " + friend + " (fid TEXT PRIMARY KEY, nickname TEXT, portrait TEXT, followMe INTEGER,"
				+ " myFollow INTEGER, myStudent INTEGER, myTeacher INTEGER, userId INTEGER, recentMessage TEXT, time INTEGER,"
				+ " unreadNumber INTEGER, friendId INTEGER)");
		old.execSQL("INSERT INTO " + friend + " (fid, nickname, userId, friendId, time) VALUES ('f1', '老朋友', 1, 2, 5)");
		// The stored version 6 is what makes the app's next open treat the file as old. Closing it
		// here releases the file before the welcome screen opens it.
		old.setVersion(6);
		old.close();

		// Starting the welcome screen is the only step between the close and the reads below.
		Robolectric.buildActivity(WelcomeActivity.class).setup();

		// The old row must survive the upgrade. Setting top and saving works only if the upgraded
		// table has that column.
		Friend f = new FriendDao(app).findByFriendIdAndUserId(2L, 1L);
		assertEquals("老朋友", f.getNickname());
		f.setTop(1);
		new FriendDao(app).update(f);
		// The recent-talk query for user 1 must find the one friend in the upgraded table.
		assertEquals(1, new FriendDao(app).findRecentTalkByUserId(1L).size());
	}

	@Test
	public void registerWithAnSmsCodeAndLandLoggedIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup().get();
		String phone = Harness.newPhone();

		// With every field empty, confirm must be refused at once with the empty-phone toast, so
		// no wait is needed.
		reg.findViewById(R.id.confirm).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.telphoneNum, phone);
		reg.findViewById(R.id.send_yzm).performClick();
		waitForToast("发送成功");
		// Types a code that is sure to be wrong: 111111 if the server's code for this phone is
		// 000000, otherwise 000000. For example, a code of 482913 makes the test type 000000.
		type(reg, R.id.yzm_t, "000000".equals(Harness.smsCode(phone)) ? "111111" : "000000");
		type(reg, R.id.passwNum, "secret1");
		((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
		reg.findViewById(R.id.confirm).performClick();
		// The phone, password and ticked checkbox are all valid, so only the code can fail.
		waitForToast("验证码错误");

		// The real code now goes through the same confirm.
		type(reg, R.id.yzm_t, Harness.smsCode(phone));
		reg.findViewById(R.id.confirm).performClick();
		Intent welcome = next(reg);
		// The extra defaults to false here, so a missing login extra fails the test.
		assertTrue(welcome.getBooleanExtra("login", false));
		assertEquals(phone, app.getCurrentUser().getLoginId());
		assertNotNull(app.getCurrentUser().getSessionId());
		// A second login against the server with secret1 shows that the password typed on the form
		// is the one stored.
		assertTrue(call("/login", new JSONObject().put("loginId", phone).put("password", "secret1").toString(), null)
				.getBoolean("success"));
	}

	@Test
	public void logInThenHomePageThenLogOut() throws Exception {
		String phone = Harness.newPhone();
		// Creates the account on the server first, so only the login screen itself is under test.
		Harness.newUser(phone, "pw123");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.telphoneNum, phone);
		type(login, R.id.passwNum, "wrong");
		login.findViewById(R.id.login).performClick();
		waitForToast("手机号或密码错误");
		// A refused login must leave no login id on the current user.
		assertNull(app.getCurrentUser().getLoginId());

		type(login, R.id.passwNum, "pw123");
		login.findViewById(R.id.login).performClick();
		Intent welcome = next(login);
		// The welcome screen is then built from the very intent the login screen started, with its
		// extras.
		assertNotNull(app.getCurrentUser().getId());
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
		Harness.idleFor(1200);
		// Once the user is logged in, the welcome screen moves to the personal home page.
		assertEquals(PersonalHomeAgainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());

		// The setting screen gets a UserInfo that carries only the current user's id, as its
		// userinfo extra.
		UserInfo me = new UserInfo();
		me.setUserId(app.getCurrentUser().getId());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				new Intent(app, SettingActivity.class).putExtra("userinfo", me)).setup().get();
		setting.findViewById(R.id.logout).performClick();
		assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
		// A fresh User read from the user preferences checks what was written to storage, not only
		// the in-memory current user.
		User user = new User(app.getSharedPreferences("user", Context.MODE_PRIVATE));
		assertNull(user.getLoginId());
		assertNull(user.getSessionId());
	}

	@Test
	public void weiboSignInThroughTheStandIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no account property set, the Weibo button must start nothing, even after half a
		// second.
		login.findViewById(R.id.login_weibo).performClick();
		Harness.idleFor(500);
		assertNull(shadowOf(login).getNextStartedActivity());

		// A uid built from System.nanoTime differs between runs, so the server meets an account no
		// earlier run has made.
		String uid = "wb" + System.nanoTime();
		// The property holds three fields split by |: the uid, the user name to expect, and a
		// picture under Harness.HOME.
		System.setProperty("xianyun.weibo_account", uid + "|微博用户|" + Harness.HOME + "/files/default.png");
		login.findViewById(R.id.login_weibo).performClick();
		assertTrue(next(login).getBooleanExtra("login", false));
		assertNotNull(app.getCurrentUser().getLoginId());
		// Asks the server for the signed-in user's own record using the session id the app now
		// holds. The name and id must match.
		JSONObject me = call("/user/myinfo", null, app.getCurrentUser().getSessionId());
		assertEquals("微博用户", me.getJSONObject("result").getJSONObject("user").getString("userName"));
		// getId returns a String, so the server's long id is joined to an empty string before the
		// two are compared.
		assertEquals(app.getCurrentUser().getId(), "" + me.getJSONObject("result").getJSONObject("user").getLong("id"));
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		String phone = Harness.newPhone();
		Harness.newUser(phone, "old");
		ForgotPWActivity forgot = Robolectric.buildActivity(ForgotPWActivity.class).setup().get();
		// A three-digit number fails the format check at once, before any code is sent.
		type(forgot, R.id.telphoneNum, "123");
		forgot.findViewById(R.id.send_yzm).performClick();
		assertEquals("注册手机号格式有误", ShadowToast.getTextOfLatestToast());

		type(forgot, R.id.telphoneNum, phone);
		forgot.findViewById(R.id.send_yzm).performClick();
		waitForToast("验证码已发送");
		type(forgot, R.id.yzm_t, Harness.smsCode(phone));
		type(forgot, R.id.passwNum, "new");
		forgot.findViewById(R.id.confirm).performClick();
		// The reset's answer comes later, so the test waits until a login with the new password
		// succeeds instead of checking only once.
		waitFor(() -> call("/login", new JSONObject().put("loginId", phone).put("password", "new").toString(), null)
				.getBoolean("success"));
	}

	@Test
	public void bottomBarMovesBetweenTheTabs() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The search tab's own icon must carry an image.
		assertNotNull(((ImageView) search.findViewById(R.id.find_i)).getDrawable());
		// With nobody logged in, the mine tab sends the user to the login screen and finishes the
		// search screen.
		search.findViewById(R.id.mine).performClick();
		Intent login = shadowOf(search).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(search.isFinishing());

		// An id and a login id, saved through updateUser, are what the tabs below see as a
		// logged-in user.
		User user = app.getCurrentUser();
		user.setId("1");
		user.setLoginId("13900000000");
		app.updateUser(user);
		// A fresh search screen is built after the update, because the first one is already
		// finishing.
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		again.findViewById(R.id.mine).performClick();
		assertEquals(PersonalHomeAgainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// Each tab is tried on its own new screen, so the intent checked is the one that tab
		// started.
		SearchActivity third = Robolectric.buildActivity(SearchActivity.class).setup().get();
		third.findViewById(R.id.dialogue).performClick();
		assertEquals(MassageActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
	}
}
