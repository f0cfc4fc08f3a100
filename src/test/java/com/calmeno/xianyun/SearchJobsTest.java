/*
 * Robolectric tests for searching teachers and learners, syncing a location fix, and acting on
 * another user's pages, run against the harness server. Data is seeded through direct server
 * calls, with keywords made unique by `System.nanoTime()` so that only the seeded users match.
 * Each flow builds a screen from the intent the previous screen started, clicks through it, and
 * checks the outcome on the server or in the harness's message relay.
 */
package com.calmeno.xianyun;

import static com.calmeno.xianyun.Harness.call;
import static com.calmeno.xianyun.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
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
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeno.xianyun.activity.chat.ChatActivity;
import com.calmeno.xianyun.activity.order.AppointmentOtherActivity;
import com.calmeno.xianyun.activity.otherpersonalhome.OPDataMessActivity;
import com.calmeno.xianyun.activity.otherpersonalhome.OPIdentityActivity;
import com.calmeno.xianyun.activity.otherpersonalhome.OTPersonalHomeAgainActivity;
import com.calmeno.xianyun.activity.search.ScreenActivity;
import com.calmeno.xianyun.activity.search.SearchActivity;
import com.calmeno.xianyun.activity.search.WantStudyActivity;
import com.calmeno.xianyun.bo.SearchOptions;
import com.calmeno.xianyun.dao.BlockInfoDao;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.service.LocationService;

/** A6 to A8: search with filters, paging and location; a learner's request; another user's home page and booking. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	private DJApplication app;

	@Before
	public void setUp() throws Exception {
		Harness.server();
		app = (DJApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Waits for the activity's next started intent and takes it off Robolectric's queue, so each
	 * call returns the following start.
	 */
	private static Intent next(Activity a) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	/** A teacher on the server with one skill; returns its session and id. */
	private static String[] teacher(String name, String skill, int gender) throws Exception {
		String[] t = Harness.otherUser(name);
		// The gender is set before the skill is created, and the skill offers slots `1|2`.
		call("/user/update", new JSONObject().put("gender", gender).toString(), t[0]);
		call("/teacher/new", new JSONObject().put("name", skill).put("time", "1|2").put("require", "聊天").put("desp", "入门")
				.toString(), t[0]);
		return t;
	}

	/**
	 * `getCurrent` picks the drawable for the view's present state from its background. Reading
	 * its fill colour therefore shows which state a slot is drawn in, such as free, busy or
	 * ticked.
	 */
	private static int slotColour(Activity screen, int slot) {
		return ((GradientDrawable) screen.findViewById(slot).getBackground().getCurrent()).getColor().getDefaultColor();
	}

	/**
	 * A fresh row for the position, built with a null convert view and not taken from the screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void searchTeachersWithFiltersPagingAndPull() throws Exception {
		String key = "围棋" + System.nanoTime();
		for (int i = 0; i < 11; i++) {
			// Teacher 0 gets gender 1 and the other ten get gender 0; the filter check at the end
			// relies on this split.
			teacher("老师" + i, key, i == 0 ? 1 : 0);
		}
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = search.findViewById(R.id.refreshListView);
		// The screen's first load has to land before the keyword search, whose results are then
		// counted.
		waitFor(() -> list.getAdapter().getCount() > 0);
		((EditText) search.findViewById(R.id.search_et)).setText(key);
		search.findViewById(R.id.search).performClick();
		Harness.settle();
		// Eleven matches load as a first page of ten.
		waitFor(() -> list.getAdapter().getCount() == 10);
		list.setSelection(9);
		Harness.settle();
		Harness.drag(list, 100, 300, -24, 5); // a finger's pull up at the end
		// A pull up at the last row loads the eleventh match.
		waitFor(() -> list.getAdapter().getCount() == 11);
		list.setSelection(0);
		Harness.settle();
		Harness.drag(list, 100, 40, 24, 5); // and down at the top
		Harness.settle();
		// A pull down at the top reloads from the first page, so the count drops back to ten.
		waitFor(() -> list.getAdapter().getCount() == 10);

		search.findViewById(R.id.hopper).performClick();
		ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, next(search)).setup().get();
		screen.findViewById(R.id.sex_m).performClick();
		screen.findViewById(R.id.conform).performClick();
		SearchOptions chosen = (SearchOptions) shadowOf(screen).getResultIntent().getSerializableExtra("searchOptions");
		assertEquals(SearchOptions.Gender.MALE.getCode(), chosen.getGender());
		// The chosen gender also lands in the application's shared search options, not only in the
		// result intent.
		assertEquals(SearchOptions.Gender.MALE.getCode(), app.getSearchOptionsInstance().getGender());
		shadowOf(search).receiveResult(new Intent(search, ScreenActivity.class), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		search.findViewById(R.id.search).performClick();
		Harness.settle();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Of the eleven, only teacher 0 has gender 1, so the single row after the male filter is
		// that teacher.
		assertEquals("老师0", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void locationFixIsSyncedForDistance() throws Exception {
		User me = Harness.signIn("定位者");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Building the search screen starts the location service; it is driven by hand so it
		// receives the simulated fix.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The fix is synced to the server, which stores the latitude as the string `39.9`.
		waitFor(() -> "39.9".equals(serverLatitude(me)));
		String[] t = teacher("近处的老师", "书法" + System.nanoTime(), 1);
		// The teacher sits 0.01 degrees of latitude to the north, about 1.11 km away. The server
		// reports this to me as distance `1.1`.
		call("/user/synclocation", new JSONObject().put("latitude", "39.91").put("longtitude", "116.4").toString(), t[0]);
		assertEquals("1.1", call("/user/info/" + t[1], null, me.getSessionId()).getJSONObject("result")
				.getJSONObject("user").getString("distance"));
		// Finishing the search screen ends the test with no search screen left running.
		search.finish();
	}

	private static String serverLatitude(User me) throws Exception {
		return Harness.server().latitudeOf(me.getIdLong());
	}

	@Test
	public void bookALearnersRequestFollowAndChat() throws Exception {
		String[] learner = Harness.otherUser("学生甲");
		String need = "吉他" + System.nanoTime();
		// The learner's request offers slots `4|5`.
		call("/learn/new", new JSONObject().put("name", need).put("desp", "零基础").put("provide", "100元").put("address", "北京海淀")
				.put("time", "4|5").toString(), learner[0]);
		User me = Harness.signIn("老师乙");
		Harness.startApp();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = search.findViewById(R.id.refreshListView);
		// This view is clicked before the search, and the single row found for the keyword is the
		// learner's request.
		search.findViewById(R.id.right_btn).performClick();
		((EditText) search.findViewById(R.id.search_et)).setText(need);
		search.findViewById(R.id.search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.relativeLayout).performClick();
		WantStudyActivity want = Robolectric.buildActivity(WantStudyActivity.class, next(search)).setup().get();
		assertEquals(need, ((TextView) want.findViewById(R.id.learn_r)).getText().toString());
		// Slot 1 is locked and slot 2 can be ticked.
		assertFalse(want.findViewById(R.id.m_checkBox1).isEnabled());
		assertTrue(want.findViewById(R.id.m_checkBox2).isEnabled());

		want.findViewById(R.id.attention).performClick();
		// The button is refused with this toast until a slot is ticked.
		assertEquals("请选择至少一个空闲时间", ShadowToast.getTextOfLatestToast());
		int free = slotColour(want, R.id.m_checkBox2), busy = slotColour(want, R.id.m_checkBox1); // the note: green free, grey busy
		// A free slot is green-dominant; a busy one is grey, with all three channels equal.
		assertTrue(Color.green(free) > Color.red(free) && Color.green(free) > Color.blue(free));
		assertTrue(Color.red(busy) == Color.green(busy) && Color.green(busy) == Color.blue(busy));
		((CheckBox) want.findViewById(R.id.m_checkBox2)).setChecked(true);
		int ticked = slotColour(want, R.id.m_checkBox2);
		// Once ticked, the slot is drawn in a colour that is neither the free nor the busy one.
		assertTrue(ticked != free && ticked != busy);
		want.findViewById(R.id.attention).performClick();
		// With a slot ticked, the button opens chat and relays one message naming the request to
		// the learner.
		Intent chat = next(want);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		List<JSONObject> toLearner = Harness.server().relay.poll(learner[1]);
		assertEquals(1, toLearner.size());
		assertTrue(toLearner.get(0).getString("content").contains(need));
		JSONObject order = call("/order/all/0", null, learner[0]).getJSONObject("result");
		assertEquals(0, order.getJSONArray("list").length()); // not agreed yet: a new order

		want.findViewById(R.id.atten).performClick();
		// The follow click shows up as one fan in the learner's list.
		waitFor(() -> call("/user/fans/0", null, learner[0]).getJSONObject("result").getJSONArray("list").length() == 1);
		want.findViewById(R.id.dialog).performClick();
		// The chat view opens chat with the learner as the friend.
		assertEquals(learner[1], "" + ((com.calmeno.xianyun.entity.Friend) next(want).getSerializableExtra("friend")).getFriendId());
		assertEquals(me.getIdLong(), Long.parseLong(me.getId()));
	}

	@Test
	public void anotherUsersHomePageBookBlockAndIdentity() throws Exception {
		String skill = "摄影" + System.nanoTime();
		String[] t = teacher("摄影师", skill, 1);
		Harness.signIn("学员丙");
		Harness.startApp();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = search.findViewById(R.id.refreshListView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		((EditText) search.findViewById(R.id.search_et)).setText(skill);
		search.findViewById(R.id.search).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.relativeLayout).performClick();
		OTPersonalHomeAgainActivity home = Robolectric.buildActivity(OTPersonalHomeAgainActivity.class, next(search)).setup().get();
		// The profile has loaded once the teacher's name can be found on the page.
		waitFor(() -> "摄影师".equals(Harness.textOf(home, "摄影师")));

		home.findViewById(R.id.attention).performClick();
		waitFor(() -> call("/user/fans/0", null, t[0]).getJSONObject("result").getJSONArray("list").length() == 1);

		home.findViewById(R.id.order).performClick();
		AppointmentOtherActivity book = Robolectric.buildActivity(AppointmentOtherActivity.class, next(home)).setup().get();
		book.findViewById(R.id.confirm).performClick();
		// The booking is refused until a skill is selected.
		assertEquals("请选择想学的内容", ShadowToast.getTextOfLatestToast());
		book.findViewById(R.id.class1).performClick();
		// A second click clears the selection, so the refusal must come again; the toast is reset
		// so the assertion sees a new one.
		book.findViewById(R.id.class1).performClick(); // and off again
		ShadowToast.reset();
		book.findViewById(R.id.confirm).performClick();
		assertEquals("请选择想学的内容", ShadowToast.getTextOfLatestToast());
		book.findViewById(R.id.class1).performClick();
		book.findViewById(R.id.m_checkBox1).performClick();
		((EditText) book.findViewById(R.id.address)).setText("北京朝阳");
		book.findViewById(R.id.confirm).performClick();
		// A complete booking sends one relayed message to the teacher.
		waitFor(() -> Harness.server().relay.poll(t[1]).size() == 1);

		home.findViewById(R.id.perosonal_setting).performClick();
		OPDataMessActivity menu = Robolectric.buildActivity(OPDataMessActivity.class, next(home)).setup().get();
		menu.findViewById(R.id.more).performClick();
		// The more view opens a popup; its block view makes the menu set a result with `blocked`
		// true.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.imageView6).performClick();
		waitFor(() -> shadowOf(menu).getResultIntent() != null && shadowOf(menu).getResultIntent().getBooleanExtra("blocked", false));
		// The block is kept both in the local block table for the signed-in user and in the
		// server's block list.
		assertEquals(1, new BlockInfoDao(app).findByUserId(app.getCurrentUser().getIdLong()).size());
		assertEquals(1, call("/user/blocklist", null, app.getCurrentUser().getSessionId()).getJSONArray("result").length());

		home.findViewById(R.id.perosonal_professional).performClick();
		Intent identity = next(home);
		assertEquals(OPIdentityActivity.class.getName(), identity.getComponent().getClassName());
		OPIdentityActivity id = Robolectric.buildActivity(OPIdentityActivity.class, identity).setup().get();
		// The seeded teacher never uploaded an identity picture, so the state reads unverified.
		// The teacher's profile travels in the `userinfo` extra.
		assertEquals("未认证", ((TextView) id.findViewById(R.id.state)).getText().toString());
		assertEquals("摄影师", ((UserInfo) identity.getSerializableExtra("userinfo")).getName());
	}

	@Test
	public void anotherUsersCommentsPageOnBothTabsAndChatOpensOnce() throws Exception {
		String[] t = Harness.otherUser("钢琴师");
		String[] student = Harness.otherUser("学生己");
		long skill = call("/teacher/new", new JSONObject().put("name", "钢琴").put("time", "3").put("require", "无").put("desp", "入门")
				.toString(), t[0]).getJSONObject("result").getLong("id");
		// Eleven rated lessons, so the comment list holds one page of ten plus one more.
		for (int i = 0; i < 11; i++) {
			long order = call("/order/teacher", new JSONObject().put("id", skill).put("time", "3").toString(), student[0])
					.getJSONObject("result").getLong("orderId");
			for (int op : new int[] { 0, 1 }) {
				call("/order/update", new JSONObject().put("orderId", order).put("status", op).toString(), t[0]);
			}
			call("/comment/new", new JSONObject().put("orderId", order).put("comment", "评价" + i).put("charm", 4).put("beauty", 3)
					.put("profession", 5).toString(), student[0]);
		}
		Harness.signIn("访客");
		Harness.startApp();
		// Only the teacher's id is passed; the page loads the rest itself.
		UserInfo info = new UserInfo();
		info.setUserId(t[1]);
		OTPersonalHomeAgainActivity home = Robolectric.buildActivity(OTPersonalHomeAgainActivity.class,
				new Intent(app, OTPersonalHomeAgainActivity.class).putExtra("userInfo", info)).setup().get();
		ListView list = home.findViewById(R.id.lv);
		// The last adapter row is the footer, which holds its own nested comment list.
		View footer = row(list, list.getAdapter().getCount() - 1);
		ListView comments = footer.findViewById(R.id.commentList);
		waitFor(() -> comments.getAdapter().getCount() == 10);
		// The nested list's height is set for its rows; it is noted at ten rows for comparison
		// after coming back from the other tab.
		int tenRows = comments.getLayoutParams().height;
		footer.findViewById(R.id.eva_bottem_tv).performClick(); // 查看更多 under the profile
		waitFor(() -> comments.getAdapter().getCount() == 11);

		home.findViewById(R.id.middle_relativeLayout2_n).performClick(); // the 评价 tab
		// On the comment tab the main list holds one row before the comments, ten comments and a
		// footer.
		waitFor(() -> list.getAdapter().getCount() == 1 + 10 + 1);
		assertEquals("评价10", ((TextView) row(list, 1).findViewById(R.id.comment_item)).getText().toString());
		// Row 11 is the footer; clicking it loads the eleventh comment.
		row(list, 11).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1 + 11 + 1);

		home.findViewById(R.id.middle_relativeLayout1_n).performClick(); // back to 信息: the first page again, at full height
		View infoFooter = row(list, list.getAdapter().getCount() - 1);
		ListView again = infoFooter.findViewById(R.id.commentList);
		waitFor(() -> again.getAdapter().getCount() == 10);
		// Coming back shows the first page again at the ten-row height, not the height for eleven.
		assertEquals(tenRows, again.getLayoutParams().height);
		infoFooter.findViewById(R.id.eva_bottem_tv).performClick();
		waitFor(() -> again.getAdapter().getCount() == 11);

		home.findViewById(R.id.chat).performClick();
		Intent chat = next(home);
		assertEquals(t[1], "" + ((com.calmeno.xianyun.entity.Friend) chat.getSerializableExtra("friend")).getFriendId());
		Harness.settle();
		assertEquals(null, shadowOf(home).getNextStartedActivity()); // opened once
	}
}
