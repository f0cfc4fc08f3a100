/*
 * Robolectric tests that drive the personal-home screens against the server that
 * `Harness.server()` provides, and check each change by reading the record back through
 * `/user/myinfo`. Each test signs in, builds an activity, and clicks its views. It then builds the
 * next screen from the intent the previous one started, and hands results back with
 * `receiveResult`, because Robolectric records started activities without launching them. A
 * server-side failure is provoked by swapping the user's session id for a bad value and restoring
 * it before the retry. The helpers wrap the polling and list scans the tests share.
 */
package com.calmeno.xianyun;

import static com.calmeno.xianyun.Harness.call;
import static com.calmeno.xianyun.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.picbrowse.ShowSinglePictureActivity;
import com.calmeno.xianyun.activity.evaluation.GiveEvaluationActivity;
import com.calmeno.xianyun.activity.personalhome.AvatarSettingActivity;
import com.calmeno.xianyun.activity.personalhome.IdentityActivity;
import com.calmeno.xianyun.activity.personalhome.NumberPickerActivity;
import com.calmeno.xianyun.activity.personalhome.PersonalHomeAgainActivity;
import com.calmeno.xianyun.activity.search.AddAndEditMeWantTeachActivity;
import com.calmeno.xianyun.activity.search.MeWantStudyActivity;
import com.calmeno.xianyun.activity.search.MeWantStudyListActivity;
import com.calmeno.xianyun.activity.search.MeWantTeachActivity;
import com.calmeno.xianyun.entity.User;

/** A9 to A12: my home page, my evaluations and orders, my skills, my learning requests. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
	/**
	 * The application instance, kept typed as `DJApplication` and used as the context for intents
	 * that target a screen directly.
	 */
	private DJApplication app;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so both `call` and the screens have a server to reach; the
		// returned value is not kept here.
		Harness.server();
		app = (DJApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Waits until the activity has started another one and returns that intent.
	 * `getNextStartedActivity` takes the intent off Robolectric's queue, so successive calls
	 * return successive starts, and a second call for a single click would wait for a start that
	 * never comes.
	 */
	private static Intent next(Activity a) throws Exception {
		// A one-slot array because the lambda can only capture effectively final locals, yet the
		// found intent must come back out of it.
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	/**
	 * Reads the profile fresh from the server on every call, so assertions see what was saved
	 * rather than what a screen shows.
	 */
	private static JSONObject me(User user) throws Exception {
		return call("/user/myinfo", null, user.getSessionId()).getJSONObject("result").getJSONObject("user");
	}

	/** The row of the list's adapter (headers included) that holds a view with the given id. */
	private static View rowWith(ListView list, int id) {
		ListAdapter a = list.getAdapter();
		// Each row is built anew with a null convert view. The first row whose view with that id
		// is present and visible wins, so rows that inflate the id but hide it are skipped. An
		// empty adapter or no match gives null.
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (row.findViewById(id) != null && row.findViewById(id).getVisibility() == View.VISIBLE) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Waits for the name view to show the name every test here signs in with, so the profile has
	 * loaded before any click on the page.
	 */
	private PersonalHomeAgainActivity home(User user) throws Exception {
		PersonalHomeAgainActivity home = Robolectric.buildActivity(PersonalHomeAgainActivity.class).setup().get();
		waitFor(() -> "主人".equals(((TextView) home.findViewById(R.id.name_tv)).getText().toString()));
		return home;
	}

	@Test
	public void myProfileEditedThroughTheHomePage() throws Exception {
		User user = Harness.signIn("主人");
		String session = user.getSessionId();
		// nothing cached, and the server does not answer with the profile
		net.tsz.afinal.FinalDb.create(RuntimeEnvironment.getApplication()).deleteById(com.calmeno.xianyun.entity.UserInfo.class, user.getId());
		// A bad session makes the page's own requests fail while it is built.
		user.setSessionId("过期");
		PersonalHomeAgainActivity early = Robolectric.buildActivity(PersonalHomeAgainActivity.class).setup().get();
		Harness.settle();
		// Two clicks on the edit view of the first section: with nothing loaded, the second is
		// answered by the toast asserted next instead of a save.
		early.findViewById(R.id.s_edit_tv1).performClick();
		early.findViewById(R.id.s_edit_tv1).performClick();
		assertEquals("资料还没加载~", ShadowToast.getTextOfLatestToast());
		// The real session comes back before the second page is built, so that page loads the
		// profile.
		user.setSessionId(session);
		PersonalHomeAgainActivity home = home(user);
		// The first click opens editing and the second tries to save; the eleven-character name is
		// refused with a toast, and editing stays open for the fields set below.
		home.findViewById(R.id.s_edit_tv1).performClick();
		((EditText) home.findViewById(R.id.s_name_tv_h)).setText("名字特别特别特别长的人");
		home.findViewById(R.id.s_edit_tv1).performClick();
		assertEquals("名字过长~", ShadowToast.getTextOfLatestToast());

		// The age view starts the picker; it is built from the started intent and confirmed at 23,
		// which the server check below expects.
		home.findViewById(R.id.s_age_tv_h).performClick();
		NumberPickerActivity picker = Robolectric.buildActivity(NumberPickerActivity.class, next(home)).setup().get();
		((android.widget.NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(23);
		picker.findViewById(R.id.confirm).performClick();
		((EditText) home.findViewById(R.id.s_name_tv_h)).setText("新名字");
		((EditText) home.findViewById(R.id.s_school_tv_h)).setText("北大");
		// The gender asserted on the server is 0 after this choice.
		home.findViewById(R.id.s_sex_f_tv_h).performClick();
		home.findViewById(R.id.s_edit_tv1).performClick();
		// Saving is asynchronous, so the test polls until the name lands; age, school and gender
		// are then read once, as they go in the same save.
		waitFor(() -> "新名字".equals(me(user).getString("userName")));
		assertEquals(23, me(user).getInt("age"));
		assertEquals("北大", me(user).getString("school"));
		assertEquals(0, me(user).getInt("gender"));

		// The introduction section has its own edit view and uses the same click, set text, click
		// pattern.
		home.findViewById(R.id.s_edit_tv2).performClick();
		((EditText) home.findViewById(R.id.s_introduce_tv_h)).setText("喜欢教人画画");
		home.findViewById(R.id.s_edit_tv2).performClick();
		waitFor(() -> "喜欢教人画画".equals(me(user).getString("intro")));
	}

	@Test
	public void albumAvatarAndIdPhotoUploads() throws Exception {
		User user = Harness.signIn("主人");
		PersonalHomeAgainActivity home = home(user);
		android.widget.LinearLayout strip = home.findViewById(R.id.ScrollViewLinearLayout);
		strip.getChildAt(0).performClick(); // the add tile comes first
		Intent pick = next(home);
		// The album tile opens a content picker, and the result handed back carries a picture URI
		// made by the harness.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Harness.picture("album", 0xff3366cc)));
		// The album value becomes a URL under `/files/` once the upload is done; it is kept to
		// compare with what the viewer is given.
		waitFor(() -> me(user).getString("album").contains("/files/"));
		String albumUrl = me(user).getString("album");
		// Two children: the add tile plus the uploaded picture. Only then can the second child be
		// clicked.
		waitFor(() -> strip.getChildCount() == 2);
		strip.getChildAt(1).performClick();
		Intent show = next(home);
		assertEquals(ShowSinglePictureActivity.class.getName(), show.getComponent().getClassName());
		// The picture viewer receives the album URL in the `name` extra.
		assertEquals(albumUrl, show.getStringExtra("name"));

		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
		home.findViewById(R.id.imageView).performClick(); // no card: the picker opens with nowhere to write
		assertEquals(null, next(home).getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
		// Storage is mounted again so this pick goes on to the avatar screen.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		home.findViewById(R.id.imageView).performClick();
		pick = next(home);
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Harness.picture("face", 0xffcc3333)));
		// After a picked picture, the home page starts the avatar screen, whose confirm click
		// uploads the portrait and finishes it.
		Intent avatar = next(home);
		assertEquals(AvatarSettingActivity.class.getName(), avatar.getComponent().getClassName());
		AvatarSettingActivity crop = Robolectric.buildActivity(AvatarSettingActivity.class, avatar).setup().get();
		crop.findViewById(R.id.confirm).performClick();
		waitFor(() -> crop.isFinishing());
		// The portrait must be an uploaded file and not the default picture.
		assertTrue(me(user).getString("portrait").contains("/files/") && !me(user).getString("portrait").endsWith("default.png"));

		// The identity screen takes a file pick the same way; its confirm click uploads the
		// picture as the identification value.
		home.findViewById(R.id.perosonal_identity).performClick();
		IdentityActivity id = Robolectric.buildActivity(IdentityActivity.class, next(home)).setup().get();
		id.findViewById(R.id.photoFromFile).performClick();
		pick = next(id);
		shadowOf(id).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Harness.picture("idcard", 0xff339933)));
		id.findViewById(R.id.confirm).performClick();
		waitFor(() -> me(user).getString("identification").contains("/files/"));
	}

	@Test
	public void myOrdersFinishRateAndCancel() throws Exception {
		// The teacher offers one skill at slots `1|2`; both orders below book slot `1` of it.
		String[] teacher = Harness.otherUser("老师丁");
		long skill = call("/teacher/new", new JSONObject().put("name", "钢琴").put("time", "1|2").put("require", "无")
				.put("desp", "入门").toString(), teacher[0]).getJSONObject("result").getLong("id");
		User user = Harness.signIn("主人");
		long[] orders = new long[2];
		for (int i = 0; i < 2; i++) {
			// Two orders by the signed-in user, each moved to status 0 by the teacher's session
			// before the page loads.
			orders[i] = call("/order/teacher", new JSONObject().put("id", skill).put("time", "1").put("address", "琴房")
					.toString(), user.getSessionId()).getJSONObject("result").getLong("orderId");
			call("/order/update", new JSONObject().put("orderId", orders[i]).put("status", 0).toString(), teacher[0]);
		}
		PersonalHomeAgainActivity home = home(user);
		ListView list = home.findViewById(R.id.lv);
		home.findViewById(R.id.order_img).performClick();
		home.findViewById(R.id.order_midder_tv2).performClick(); // a filter before the first page has come
		waitFor(() -> rowWith(list, R.id.button4) != null); // the first page of all orders, each in its own state
		// A second filter view; a row with the fourth button must show under it too.
		home.findViewById(R.id.order_midder_tv4).performClick();
		waitFor(() -> rowWith(list, R.id.button4) != null);

		// The first visible row with the first button is clicked and its dialog confirmed. The
		// server's unfinished list then drops from two orders to one.
		rowWith(list, R.id.button1).findViewById(R.id.button1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> call("/order/unfinish/0", null, user.getSessionId()).getJSONObject("result").getJSONArray("list").length() == 1);

		// The filter is clicked again to reload after the change; exactly one order row with the
		// first button must remain.
		home.findViewById(R.id.order_midder_tv4).performClick();
		Harness.settle();
		waitFor(() -> orderRows(list) == 1);
		// The fourth button on that row starts the rating screen for a result.
		// `getNextStartedActivityForResult` is used so its intent can be handed back at the end.
		rowWith(list, R.id.button4).findViewById(R.id.button4).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult[] rate = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
		waitFor(() -> (rate[0] = shadowOf(home).getNextStartedActivityForResult()) != null); // the finished lesson is rated
		assertEquals(GiveEvaluationActivity.class.getName(), rate[0].intent.getComponent().getClassName());
		GiveEvaluationActivity give = Robolectric.buildActivity(GiveEvaluationActivity.class, rate[0].intent).setup().get();
		// The first upload click comes before any stars are chosen. The second click, after
		// choosing five and four stars and writing the comment, is the one the server checks see.
		give.findViewById(R.id.upload_eva).performClick();
		give.findViewById(R.id.profession_start_5).performClick();
		give.findViewById(R.id.glamour_start_4).performClick();
		((EditText) give.findViewById(R.id.one_eva_editText)).setText("讲得很清楚");
		give.findViewById(R.id.upload_eva).performClick();
		// An order in the user's list reaching status 2 marks the rating as saved.
		waitFor(() -> call("/order/all/0", null, user.getSessionId()).getJSONObject("result").getJSONArray("list").toString()
				.contains("\"status\":2"));
		// The teacher's first comment on page 0 is the one just written, with the profession score
		// of 5.
		JSONArray received = call("/comment/userlist/" + teacher[1] + "/0", null, null).getJSONObject("result").getJSONArray("list");
		assertEquals("讲得很清楚", received.getJSONObject(0).getString("comment"));
		assertEquals(5, received.getJSONObject(0).getInt("profession"));
		// The rating screen's result code is handed back with no data, which makes the page reload
		// its list.
		shadowOf(home).receiveResult(rate[0].intent, shadowOf(give).getResultCode(), null);
		waitFor(() -> orderRows(list) == 0); // the finished lesson leaves 待上课
	}

	/**
	 * Counts rows with a visible first button, which only order rows show. The adapter count also
	 * includes other rows, such as headers, so it cannot stand for the number of orders. Each row
	 * is rebuilt with a null convert view.
	 */
	private static int orderRows(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View button = list.getAdapter().getView(i, null, list).findViewById(R.id.button1);
			n += button != null && button.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	@Test
	public void myEvaluationsAreListedAndPaged() throws Exception {
		// The signed-in user is the teacher here, and a second user books and rates.
		String[] student = Harness.otherUser("学生戊");
		User user = Harness.signIn("主人");
		long skill = call("/teacher/new", new JSONObject().put("name", "素描").put("time", "3").put("require", "无")
				.put("desp", "入门").toString(), user.getSessionId()).getJSONObject("result").getLong("id");
		// Eleven orders, each moved by the teacher to status 0 and then 1 before the student
		// comments. Eleven is one more than a page of ten, so paging can be seen.
		for (int i = 0; i < 11; i++) {
			long order = call("/order/teacher", new JSONObject().put("id", skill).put("time", "3").toString(), student[0])
					.getJSONObject("result").getLong("orderId");
			for (int op : new int[] { 0, 1 }) {
				call("/order/update", new JSONObject().put("orderId", order).put("status", op).toString(), user.getSessionId());
			}
			call("/comment/new", new JSONObject().put("orderId", order).put("comment", "评价" + i).put("charm", 4).put("beauty", 3)
					.put("profession", 5).toString(), student[0]);
		}
		PersonalHomeAgainActivity home = home(user);
		ListView list = home.findViewById(R.id.lv);
		home.findViewById(R.id.evaluate_img).performClick();
		waitFor(() -> rowWith(list, R.id.comment_item) != null);
		// The top comment is number 10, the last one posted, so the list shows newest first.
		assertEquals("评价10", ((TextView) rowWith(list, R.id.comment_item).findViewById(R.id.comment_item)).getText().toString());
		int firstPage = list.getAdapter().getCount();
		// The row holding the bottom view is clicked to load the next page; it adds exactly the
		// one remaining comment.
		rowWith(list, R.id.eva_bottem_tv).performClick();
		waitFor(() -> list.getAdapter().getCount() == firstPage + 1);
	}

	@Test
	public void teachingSkillsAddEditDeleteAtMostThree() throws Exception {
		User user = Harness.signIn("主人");
		// An empty skills array in the extra starts the screen with no rows.
		ActivityController<MeWantTeachActivity> c = Robolectric.buildActivity(MeWantTeachActivity.class,
				new Intent(app, MeWantTeachActivity.class).putExtra("skills", "[]")).setup();
		// The screen acts on gaining window focus, so focus is given before any add.
		c.windowFocusChanged(true);
		MeWantTeachActivity teach = c.get();
		ListView list = teach.findViewById(R.id.listView);
		String session = user.getSessionId();
		Intent saved = null;
		for (int i = 0; i < 3; i++) {
			teach.findViewById(R.id.addTeach).performClick();
			// Non-null only if the add click started the form for a result.
			Intent add = shadowOf(teach).getNextStartedActivityForResult().intent;
			AddAndEditMeWantTeachActivity form = Robolectric.buildActivity(AddAndEditMeWantTeachActivity.class, add).setup().get();
			((EditText) form.findViewById(R.id.className)).setText("课" + i);
			// On the first pass, a finish with no time slot ticked is refused with the toast
			// asserted next.
			form.findViewById(R.id.finish).performClick();
			if (i == 0) {
				assertEquals("请选择至少一个空闲时间", ShadowToast.getTextOfLatestToast());
			}
			((CheckBox) form.findViewById(R.id.m_checkBox1)).setChecked(true);
			((EditText) form.findViewById(R.id.classNeed)).setText("英语");
			((EditText) form.findViewById(R.id.classDetails)).setText("基础");
			if (i == 1) { // the first save fails on the server, the second adds
				// The finish click under the bad session is answered by the server without a save.
				// `settle` lets it finish before the session is restored for the retry.
				user.setSessionId("过期");
				form.findViewById(R.id.finish).performClick();
				Harness.settle();
				user.setSessionId(session);
			}
			form.findViewById(R.id.finish).performClick();
			waitFor(() -> form.isFinishing());
			// The result intent is kept; the last one is replayed into a rebuilt screen below.
			saved = shadowOf(form).getResultIntent();
			shadowOf(teach).receiveResult(add, shadowOf(form).getResultCode(), saved);
			// A second form from the same intent is built and destroyed, running its whole
			// lifecycle once per pass.
			Robolectric.buildActivity(AddAndEditMeWantTeachActivity.class, add).setup().destroy();
		}
		// The server must hold the three saved skills.
		assertEquals(3, me(user).length() > 0 ? call("/user/myinfo", null, user.getSessionId()).getJSONObject("result")
				.getJSONArray("skills").length() : 0);
		// A fourth add starts nothing, since the screen holds three skills.
		teach.findViewById(R.id.addTeach).performClick();
		assertEquals(null, shadowOf(teach).getNextStartedActivityForResult());
		ActivityController<MeWantTeachActivity> remade = Robolectric.buildActivity(MeWantTeachActivity.class,
				new Intent(app, MeWantTeachActivity.class).putExtra("skills", "[]")).setup();
		remade.get().findViewById(R.id.addTeach).performClick();
		// made again while the form was open: the saved skill comes back before the window has focus
		shadowOf(remade.get()).receiveResult(shadowOf(remade.get()).getNextStartedActivityForResult().intent, 1, saved);
		remade.windowFocusChanged(true);
		assertEquals(1, ((ListView) remade.get().findViewById(R.id.listView)).getAdapter().getCount());

		// Tapping the first row's scroll area starts the edit form with a plain start, not for a
		// result; the rename must reach the server.
		Harness.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.horizontalScrollView));
		AddAndEditMeWantTeachActivity edit = Robolectric.buildActivity(AddAndEditMeWantTeachActivity.class, next(teach)).setup().get();
		((EditText) edit.findViewById(R.id.className)).setText("改过的课");
		edit.findViewById(R.id.finish).performClick();
		waitFor(() -> call("/user/myinfo", null, user.getSessionId()).getJSONObject("result").getJSONArray("skills")
				.toString().contains("改过的课"));

		teach.findViewById(R.id.edit).performClick(); // 编辑 slides every row to show 删除
		Harness.settle();
		// `getChildAt` gives the laid-out child on screen, unlike the fresh rows from `getView`,
		// so its scroll and position are real.
		View slid = list.getChildAt(0);
		int[] name = new int[2], row = new int[2];
		slid.findViewById(R.id.textView).getLocationOnScreen(name);
		slid.getLocationOnScreen(row);
		// The row has scrolled to uncover delete, yet the name's left edge has not moved left of
		// the row's.
		assertTrue(slid.findViewById(R.id.horizontalScrollView).getScrollX() > 0 && name[0] >= row[0]); // the name still reads
		// Deleting the second row leaves two, both in the list and on the server.
		list.getAdapter().getView(1, null, list).findViewById(R.id.delBtn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(2, call("/user/myinfo", null, user.getSessionId()).getJSONObject("result").getJSONArray("skills").length());
	}

	@Test
	public void learningRequestsAddListAndDelete() throws Exception {
		User user = Harness.signIn("主人");
		// Built with no extras, the screen is an empty add form.
		MeWantStudyActivity add = Robolectric.buildActivity(MeWantStudyActivity.class).setup().get();
		((EditText) add.findViewById(R.id.learn_r)).setText("游泳");
		((EditText) add.findViewById(R.id.pay_r)).setText("50元");
		((EditText) add.findViewById(R.id.detail)).setText("怕水");
		((CheckBox) add.findViewById(R.id.e_checkBox7)).setChecked(true);
		// The confirm click with no address yet must show some toast.
		add.findViewById(R.id.confirm).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
		((EditText) add.findViewById(R.id.address)).setText("北京游泳馆");
		String session = user.getSessionId();
		user.setSessionId("过期"); // the first try fails on the server, the second adds
		add.findViewById(R.id.confirm).performClick();
		Harness.settle();
		user.setSessionId(session);
		add.findViewById(R.id.confirm).performClick();
		// Finishing marks the save as done; the request is then read from the server.
		waitFor(() -> add.isFinishing());
		JSONArray records = call("/user/myinfo", null, user.getSessionId()).getJSONObject("result").getJSONArray("records");
		assertEquals("游泳", records.getJSONObject(0).getString("name"));
		// Ticking the seventh box is stored as time `21`.
		assertEquals("21", records.getJSONObject(0).getString("time"));

		// The list screen takes the server's records array as a JSON string extra.
		ActivityController<MeWantStudyListActivity> c = Robolectric.buildActivity(MeWantStudyListActivity.class,
				new Intent(app, MeWantStudyListActivity.class).putExtra("records", records.toString())).setup();
		c.windowFocusChanged(true);
		ListView list = c.get().findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		Harness.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.horizontalScrollView));
		org.robolectric.shadows.ShadowActivity.IntentForResult editing = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(2, editing.requestCode); // opened for the edit's result
		MeWantStudyActivity edit = Robolectric.buildActivity(MeWantStudyActivity.class, editing.intent).setup().get();
		((EditText) edit.findViewById(R.id.learn_r)).setText("潜水");
		edit.findViewById(R.id.confirm).performClick();
		waitFor(() -> edit.isFinishing());
		// The edit's result is handed back, and the row shows the new name without a fresh server
		// read.
		shadowOf(c.get()).receiveResult(editing.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("潜水", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView)).getText().toString());
		// Deleting the only row empties both the list and the server's records.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delBtn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, call("/user/myinfo", null, user.getSessionId()).getJSONObject("result").getJSONArray("records").length());
	}
}
