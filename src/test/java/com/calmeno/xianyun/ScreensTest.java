/*
 * Robolectric check that builds each listed screen with the extras it needs and walks its view
 * tree. Every shown view that reacts to a click or long click must have a non-zero size and show a
 * picture, some text or some children. Rows of the first list view found are measured at the
 * screen's width and put through the same check. A teacher with one skill is seeded first and a
 * user is signed in, so screens that need a user, a friend or a profile have real data.
 */
package com.calmeno.xianyun;

import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.UserInfo;

/**
 * The jobs' screens as a finger meets them on the 320×470 dp phone: every shown control that the
 * code clicks has room on the screen and shows a word or a picture (../shared/layouts.md).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * `ChatActivity` holds a static instance, and a test that builds the chat screen leaves it
	 * set; clearing it keeps that screen from reaching the next test in the same process.
	 */
	@org.junit.After
	public void tearDown() {
		com.calmeno.xianyun.activity.chat.ChatActivity.instance = null; // as when the process ends
	}

	/** Every shown view with a click or touch handler, checked; returns how many. */
	private static int controls(View v, String screen) {
		// `isShown` is false when the view or any ancestor is hidden, so a hidden subtree is
		// skipped whole.
		if (!v.isShown()) {
			return 0;
		}
		int n = 0;
		// The `&&` binds first: a view counts if it has a click listener, or if it is
		// long-clickable and is not selectable text, where a long press means text selection
		// rather than a control.
		if (v.hasOnClickListeners() || v.isLongClickable() && !(v instanceof TextView && ((TextView) v).isTextSelectable())) {
			// Views without an id report a non-positive id and get no entry name in the message.
			String what = screen + " " + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "");
			assertTrue(what + " has no room", v.getWidth() > 0 && v.getHeight() > 0);
			if (v instanceof ImageView) {
				assertTrue(what + " shows no picture", ((ImageView) v).getDrawable() != null);
			} else if (v instanceof TextView && !(v instanceof android.widget.EditText) && !(v instanceof android.widget.CompoundButton)) {
				assertTrue(what + " shows no word", ((TextView) v).getText().length() > 0);
			} else if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView)) {
				assertTrue(what + " holds nothing", ((ViewGroup) v).getChildCount() > 0);
			}
			n++;
		}
		// Recursion stops at adapter views; their rows are checked separately in `check`.
		if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				n += controls(((ViewGroup) v).getChildAt(i), screen);
			}
		}
		return n;
	}

	private static void check(Class<? extends Activity> screen, Intent intent) throws Exception {
		// `setClass` changes the passed intent itself, so a shared intent is retargeted on every
		// call.
		Activity a = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
		Harness.settle();
		View root = a.getWindow().getDecorView();
		assertTrue(screen.getSimpleName() + " has nothing to tap", controls(root, screen.getSimpleName()) > 0);
		// Only the first list view found has its rows checked.
		android.widget.ListView list = (android.widget.ListView) Harness.find(root, android.widget.ListView.class);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows from `getView` are never attached, so without this measure and layout at the
			// root's exact width every size would be zero and the room check would fail.
			row.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
			// The count is ignored here; a row may hold no controls.
			controls(row, screen.getSimpleName() + " row " + i);
		}
	}

	@Test
	public void everyControlHasRoomAndAWordOrPicture() throws Exception {
		Harness.server();
		String[] t = Harness.otherUser("老师甲");
		Harness.call("/teacher/new", new JSONObject().put("name", "钢琴").put("time", "1|2").put("require", "无").put("desp", "入门")
				.toString(), t[0]);
		Context app = RuntimeEnvironment.getApplication();
		// My id as a number, which `Friend` takes alongside the teacher's profile.
		long me = Long.parseLong(Harness.signIn("我").getId());
		Harness.startApp();
		// A local profile of the seeded teacher, with one skill at slots `1|2`, for the chat,
		// report, other-home and booking screens.
		UserInfo u = new UserInfo();
		u.setUserId(t[1]);
		u.setName("老师甲");
		u.setSkills(new JSONArray().put(new JSONObject().put("id", 1).put("name", "钢琴").put("time", "1|2")).toString());
		Intent plain = new Intent();
		check(com.calmeno.xianyun.activity.search.SearchActivity.class, plain);
		check(com.calmeno.xianyun.activity.search.ScreenActivity.class,
				new Intent().putExtra("searchOptions", ((DJApplication) app).getSearchOptionsInstance()));
		check(com.calmeno.xianyun.activity.chat.MassageActivity.class, plain);
		check(com.calmeno.xianyun.activity.chat.ChatActivity.class, new Intent().putExtra("friend", new Friend(u, me)));
		check(com.calmeno.xianyun.activity.chat.ChatSettingActivity.class, new Intent().putExtra("friend", new Friend(u, me)));
		check(com.calmeno.xianyun.activity.chat.ReportActivity.class, new Intent().putExtra("userinfo", u));
		check(com.calmeno.xianyun.activity.personalhome.PersonalHomeAgainActivity.class, plain);
		check(com.calmeno.xianyun.activity.otherpersonalhome.OTPersonalHomeAgainActivity.class, new Intent().putExtra("userInfo", u));
		check(com.calmeno.xianyun.activity.order.AppointmentOtherActivity.class, new Intent().putExtra("userInfo", u));
		check(com.calmeno.xianyun.activity.search.AddAndEditMeWantTeachActivity.class, plain);
		check(com.calmeno.xianyun.activity.search.MeWantStudyActivity.class, plain);
		check(com.calmeno.xianyun.activity.home.LoginActivity.class, plain);
		check(com.calmeno.xianyun.activity.home.RegisterActivity.class, plain);
		check(com.calmeno.xianyun.activity.home.ForgotPWActivity.class, plain);
		check(com.calmeno.xianyun.activity.setting.SettingActivity.class, plain);
		check(com.calmeno.xianyun.activity.setting.SafeSettingActivity.class, plain);
		check(com.calmeno.xianyun.activity.setting.PhoneSettingActivity.class, plain);
		check(com.calmeno.xianyun.activity.setting.NotiSettingActivity.class, plain);
		check(com.calmeno.xianyun.activity.setting.SecretSettingActivity.class, plain);
		check(com.calmeno.xianyun.activity.setting.BlackListActivity.class, plain);
		check(com.calmeno.xianyun.activity.setting.ChangePhoneNumStep1Activity.class, plain);
		// My own profile as stored locally after sign-in, for the two screens that take it.
		UserInfo mine = new com.calmeno.xianyun.dao.UserInfoDao(app).getUserInfo("" + me);
		check(com.calmeno.xianyun.activity.setting.EmailSettingActivity.class, new Intent().putExtra("userinfo", mine));
		check(com.calmeno.xianyun.activity.personalhome.IdentityActivity.class, new Intent().putExtra("userinfo", mine));
		check(com.calmeno.xianyun.activity.info.SystemMessageActivity.class, plain);
		check(com.calmeno.xianyun.activity.chat.TeachMeOrMeTeachActivity.class, new Intent().putExtra("类型", "我关注的"));
		check(com.calmeno.djandroidmould.activity.record.RecordActivity.class, new Intent().putExtra("path", app.getCacheDir().getPath()));
		check(com.calmeno.djandroidmould.activity.viewpager.ViewPagerActivity.class, plain);
	}
}
