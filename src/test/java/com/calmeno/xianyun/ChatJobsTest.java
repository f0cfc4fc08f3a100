/*
 * Drives the chat screen, the messages tab, chat settings, reports and system notices against the
 * stub server, with one other user and one signed-in local user. The other user's messages are
 * pushed through the server's relay with imSend. What the app sends is read back from the relay,
 * the service operator or the report list. The app's background work posts its results to the main
 * looper, so each check waits with waitFor instead of asserting at once.
 */
package com.calmeno.xianyun;

import static com.calmeno.xianyun.Harness.call;
import static com.calmeno.xianyun.Harness.imSend;
import static com.calmeno.xianyun.Harness.waitFor;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calmeno.xianyun.activity.chat.ChatActivity;
import com.calmeno.xianyun.activity.chat.ChatSettingActivity;
import com.calmeno.xianyun.activity.chat.MassageActivity;
import com.calmeno.xianyun.activity.chat.ReportActivity;
import com.calmeno.xianyun.activity.chat.TeachMeOrMeTeachActivity;
import com.calmeno.xianyun.activity.info.SystemMessageActivity;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.dao.MessageDao;
import com.calmeno.xianyun.dao.SystemMessageDao;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.LocalMessage;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.enums.MessageType;
import com.calmeno.xianyun.rongyunpush.ConversationListActivity;

import io.rong.imkit.widget.ConversationListView;

/** A13 to A16: chat, the messages tab, chat settings and reports, system messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	private DJApplication app;
	private User me;
	/**
	 * Index 0 holds the other user's session, and index 1 holds its numeric id as text, as
	 * otherUser returns them.
	 */
	private String[] other;

	/**
	 * The other user is created before the sign-in. startApp runs last because it connects the IM
	 * client for the signed-in user.
	 */
	@Before
	public void setUp() throws Exception {
		Harness.server();
		app = (DJApplication) RuntimeEnvironment.getApplication();
		other = Harness.otherUser("聊友");
		me = Harness.signIn("我");
		Harness.startApp();
	}

	/**
	 * The static chat instance outlives an activity within the same JVM, so it is cleared before
	 * the next test starts.
	 */
	@org.junit.After
	public void tearDown() {
		ChatActivity.instance = null; // as when the process ends
	}

	/**
	 * Each shadow call takes one recorded start, so successive calls return successive activities.
	 * The one-slot array carries the intent out of the lambda.
	 */
	private static Intent next(Activity a) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	/**
	 * A friend row for the other user, owned by the local user, in the form the chat screen
	 * expects in its "friend" extra.
	 */
	private Friend friend() {
		UserInfo u = new UserInfo();
		u.setUserId(other[1]);
		u.setName("聊友");
		return new Friend(u, me.getIdLong());
	}

	private ActivityController<ChatActivity> chat(Friend f) {
		return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("friend", f)).setup();
	}

	private static int rows(ChatActivity chat) {
		return ((ListView) chat.findViewById(R.id.listView)).getAdapter().getCount();
	}

	/**
	 * Returns up to 100 stored messages between the local user and a friend. The assertions below
	 * read index 0 as the newest.
	 */
	private List<LocalMessage> stored(long friendId) {
		return new MessageDao(app).findByUserAndFriend(me.getIdLong(), friendId, 0, 100);
	}

	/**
	 * Twenty-five stored messages make one page of 20, and onTop loads the other five. An emoji
	 * and then text are typed and sent, and the message must be stored, listed and delivered.
	 */
	@Test
	public void textEmojiAndHistoryPages() throws Exception {
		new FriendDao(app).save(friend());
		MessageDao dao = new MessageDao(app);
		// Each old message gets a distinct id and a rising time from 1000 to 1024, so the paging
		// order is fixed.
		for (int i = 0; i < 25; i++) {
			LocalMessage lm = new LocalMessage();
			lm.setId(1000000L + i);
			lm.setLocalUserId(me.getIdLong());
			lm.setFriendId(Long.parseLong(other[1]));
			lm.setContent("旧消息" + i);
			lm.setType(MessageType.TEXT.getName());
			lm.setDirection(2);
			lm.setTime(1000L + i);
			lm.setStatus(50);
			dao.save(lm);
		}
		ChatActivity chat = chat(friend()).get();
		assertEquals(20, rows(chat));
		chat.onTop();
		assertEquals(25, rows(chat));

		chat.findViewById(R.id.smile_face_btn).performClick();
		Harness.idleFor(200);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.relativeLayout3).getVisibility());
		GridView grid = (GridView) Harness.find(chat.findViewById(R.id.relativeLayout3), GridView.class);
		// Clicking the grid's first item puts its emoji into the empty text box. The next
		// assertion checks it in its escaped form.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		EditText text = chat.findViewById(R.id.editText);
		assertEquals("\uD83D\uDE00", text.getText().toString());
		text.append("你好");
		chat.findViewById(R.id.sendTextMsg).performClick();
		// Waits until both the stored count and the row count include the new message.
		waitFor(() -> stored(Long.parseLong(other[1])).size() == 26 && rows(chat) == 26);
		List<org.json.JSONObject> inbox = Harness.server().relay.poll(other[1]);
		assertEquals(1, inbox.size());
		// The relay's content is itself a JSON string, so it is parsed again to reach the typed
		// text.
		assertEquals("\uD83D\uDE00你好", new JSONObject(inbox.get(0).getString("content")).getString("content"));
	}

	/**
	 * A received text must appear in the open chat, be stored, raise one notification and become
	 * the friend's recent message. A received picture must be downloaded to a local file. Picture
	 * rows must show or hide the image correctly on recycled views. A third user's message must
	 * stay out of this chat.
	 */
	@Test
	public void incomingMessagesAreStoredShownAndNotified() throws Exception {
		ChatActivity chat = chat(friend()).get();
		int before = rows(chat);
		imSend(other[1], me.getId(), "RC:TxtMsg", new JSONObject().put("content", "在吗"), MessageType.TEXT.getCode(), "聊友");
		waitFor(() -> rows(chat) == before + 1);
		assertEquals("在吗", stored(Long.parseLong(other[1])).get(0).getContent());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Friend f = new FriendDao(app).findByFriendIdAndUserId(Long.parseLong(other[1]), me.getIdLong());
		assertEquals("在吗", f.getRecentMessage());

		// The picture is uploaded with the other user's IM token, and the returned url becomes the
		// image message's imageUri.
		String url = Harness.send("/im/upload?token=" + Harness.server().relay.tokenFor(Long.parseLong(other[1])),
				java.nio.file.Files.readAllBytes(new java.io.File(Harness.picture("got", 0xff2277aa).getPath()).toPath()), null)
				.getString("url");
		imSend(other[1], me.getId(), "RC:ImgMsg", new JSONObject().put("imageUri", url), MessageType.PICTURE.getCode(), "聊友");
		imSend(other[1], me.getId(), "RC:TxtMsg", new JSONObject().put("content", "图片收到了吗"), MessageType.TEXT.getCode(), "聊友");
		waitFor(() -> rows(chat) == before + 3);
		// Of the three new messages, index 1 in newest-first order is the picture. Its stored
		// content is the path of its downloaded file.
		assertTrue(new java.io.File(stored(Long.parseLong(other[1])).get(1).getContent()).exists());

		LocalMessage gone = new LocalMessage(); // a picture whose file is no longer there
		gone.setId(2000000L);
		gone.setLocalUserId(me.getIdLong());
		gone.setFriendId(Long.parseLong(other[1]));
		gone.setContent(app.getCacheDir() + "/removed/gone.jpg");
		gone.setType(MessageType.PICTURE.getName());
		gone.setDirection(2);
		gone.setTime(1L);
		gone.setStatus(50);
		new MessageDao(app).save(gone);
		// A new chat screen reloads the stored rows, which now include both the downloaded picture
		// and the missing one.
		ListView pictures = chat(friend()).get().findViewById(R.id.listView);
		int shown = -1, missing = -1;
		for (int i = 0; i < pictures.getAdapter().getCount(); i++) {
			com.calmeno.xianyun.activity.chat.ChatBeen cb = (com.calmeno.xianyun.activity.chat.ChatBeen) pictures.getAdapter().getItem(i);
			if (cb.isImage()) {
				if (new java.io.File(cb.getMess()).exists()) {
					shown = i;
				} else {
					missing = i;
				}
			}
		}
		// The visible picture's row view is passed back in for the missing picture. The adapter
		// must hide the image again on that recycled row instead of leaving it visible.
		View pictureRow = pictures.getAdapter().getView(shown, null, pictures);
		assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.imgMsg).getVisibility());
		assertEquals(View.GONE, pictures.getAdapter().getView(missing, pictureRow, pictures).findViewById(R.id.imgMsg).getVisibility());

		String[] third = Harness.otherUser("路人");
		imSend(third[1], me.getId(), "RC:TxtMsg", new JSONObject().put("content", "别处的话"), MessageType.TEXT.getCode(), "路人");
		waitFor(() -> stored(Long.parseLong(third[1])).size() == 1);
		// settle gives any late update of the open chat time to land before the row count is
		// checked again.
		Harness.settle();
		assertEquals(before + 3, rows(chat)); // only the open chat's friend's messages show in it
	}

	/**
	 * A chat recreated by a configuration change must still receive new messages. A chat opened
	 * with no friend extra must still send and show its own message.
	 */
	@Test
	public void aRecreatedChatStillReceivesAndOneWithoutAFriendSends() throws Exception {
		ActivityController<ChatActivity> controller = chat(friend());
		controller.recreate();
		ChatActivity again = controller.get();
		int before = rows(again);
		imSend(other[1], me.getId(), "RC:TxtMsg", new JSONObject().put("content", "还在吗"), MessageType.TEXT.getCode(), "聊友");
		waitFor(() -> rows(again) == before + 1);

		ChatActivity bare = Robolectric.buildActivity(ChatActivity.class).setup().get();
		((EditText) bare.findViewById(R.id.editText)).setText("你好");
		bare.findViewById(R.id.sendTextMsg).performClick();
		waitFor(() -> rows(bare) == 1);
	}

	@Test
	public void voiceAndPictureAreSent() throws Exception {
		Harness.microphone();
		ChatActivity chat = chat(friend()).get();
		View voice = chat.findViewById(R.id.sendVoice);
		voice.setVisibility(View.VISIBLE);
		// The long press starts recording from the stub microphone. The 300 ms sleep lets about
		// 2400 samples be read before the up event ends the recording and sends it.
		voice.performLongClick();
		Thread.sleep(300);
		long t = SystemClock.uptimeMillis();
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(() -> Harness.server().relay.poll(other[1]).stream().anyMatch(m -> "RC:VcMsg".equals(m.optString("objectName"))));

		chat.findViewById(R.id.plus_gray_btn).performClick();
		Intent pick = next(chat);
		// The picker's intent is answered with a generated picture, as a gallery would return it.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Harness.picture("sent", 0xff8844aa)));
		waitFor(() -> Harness.server().relay.poll(other[1]).stream()
				.anyMatch(m -> "RC:ImgMsg".equals(m.optString("objectName")) && m.optString("content").contains("imageUri")));
	}

	/**
	 * The local user offers a skill and the other user orders it, then the other user's card for
	 * that order arrives. Agreeing on the card must turn it into an unfinished order for the other
	 * user and send one reply message to them.
	 */
	@Test
	public void anOrderCardIsAgreed() throws Exception {
		long skill = call("/teacher/new", new JSONObject().put("name", "舞蹈").put("time", "7").put("require", "无").put("desp", "街舞")
				.toString(), me.getSessionId()).getJSONObject("result").getLong("id");
		long order = call("/order/teacher", new JSONObject().put("id", skill).put("time", "7").put("address", "舞室").toString(),
				other[0]).getJSONObject("result").getLong("orderId");
		// The card uses the keys that OrderCard reads and writes. orderTime holds two codes joined
		// by a bar.
		JSONObject card = new JSONObject().put("orderId", order).put("type", 2).put("status", "NEW")
				.put("skills", new org.json.JSONArray().put("舞蹈")).put("address", "舞室").put("orderTime", "7|8").put("descp", "街舞");
		imSend(other[1], me.getId(), "RC:TxtMsg", new JSONObject().put("content", card.toString()), MessageType.CARD_WANT_STUDY.getCode(), "聊友");
		waitFor(() -> stored(Long.parseLong(other[1])).size() == 1);
		ChatActivity chat = chat(friend()).get();
		ListView list = chat.findViewById(R.id.listView);
		View cardRow = list.getAdapter().getView(0, null, list);
		// The two time codes are shown as two labels joined by a comma and a space.
		assertEquals("星期三上午, 星期三下午", ((android.widget.TextView) cardRow.findViewById(R.id.d_textView4)).getText().toString());
		cardRow.findViewById(R.id.d_bt_r).performClick();
		waitFor(() -> call("/order/unfinish/0", null, other[0]).getJSONObject("result").getJSONArray("list").length() == 1);
		waitFor(() -> Harness.server().relay.poll(other[1]).size() == 1);
	}

	/**
	 * With no friends, the messages tab lists only the customer service row. Its chat stores
	 * messages under friend id -2 and shows both the local user's messages and the operator's
	 * replies, text and picture alike.
	 */
	@Test
	public void customerServiceConversation() throws Exception {
		MassageActivity tab = Robolectric.buildActivity(MassageActivity.class).setup().get();
		ListView rows = tab.findViewById(R.id.listView);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.relativeLayout).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(tab)).setup().get();
		((EditText) chat.findViewById(R.id.editText)).setText("怎么预约？");
		chat.findViewById(R.id.sendTextMsg).performClick();
		waitFor(() -> Harness.server().operator.serviceInbox().toString().contains("怎么预约？"));
		waitFor(() -> stored(-2).size() == 1);
		waitFor(() -> rows(chat) == 1); // shown again on the send's answer, before the service replies
		Harness.server().operator.send(new JSONObject().put("userId", me.getId()).put("sender", "SERVICE").put("content", "在个人主页预约"));
		waitFor(() -> stored(-2).size() == 2);
		waitFor(() -> rows(chat) == 2);

		chat.findViewById(R.id.plus_gray_btn).performClick();
		shadowOf(chat).receiveResult(next(chat), Activity.RESULT_OK, new Intent().setData(Harness.picture("toService", 0xff44aa88)));
		// The operator's inbox then holds the text and the picture, and the newest stored message
		// is the picture.
		waitFor(() -> Harness.server().operator.serviceInbox().length() == 2);
		waitFor(() -> rows(chat) == 3);
		assertEquals(MessageType.PICTURE.getName(), stored(-2).get(0).getType());
	}

	/**
	 * An incoming message creates a friend row with one unread message. A follow from the other
	 * user makes them a contact that search finds. The tab shows that friend and the service row,
	 * and the IM conversation list shows the last text.
	 */
	@Test
	public void messagesTabContactsAndConversationList() throws Exception {
		imSend(other[1], me.getId(), "RC:TxtMsg", new JSONObject().put("content", "你好呀"), MessageType.TEXT.getCode(), "聊友");
		waitFor(() -> new FriendDao(app).findByFriendIdAndUserId(Long.parseLong(other[1]), me.getIdLong()) != null);
		call("/user/follow", new JSONObject().put("userId", me.getIdLong()).toString(), other[0]);
		MassageActivity tab = Robolectric.buildActivity(MassageActivity.class).setup().get();
		ListView list = tab.findViewById(R.id.listView);
		// The two rows are the new friend and the customer service row.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.num_textView)).getText().toString());
		row.findViewById(R.id.relativeLayout).performClick();
		assertEquals(ChatActivity.class.getName(), next(tab).getComponent().getClassName());
		list.getAdapter().getView(1, row, list).findViewById(R.id.picimageView).performClick(); // the service row, in a chat row's view
		// The click on the service row's picture view must start no activity.
		assertEquals(null, shadowOf(tab).getNextStartedActivity());

		((EditText) tab.findViewById(R.id.search_et)).setText("聊友");
		tab.findViewById(R.id.search).performClick();
		Intent found = next(tab);
		// The search opens the contacts screen with its type extra set to the search-result label.
		assertEquals("搜索结果", found.getStringExtra("类型"));
		TeachMeOrMeTeachActivity contacts = Robolectric.buildActivity(TeachMeOrMeTeachActivity.class, found).setup().get();
		ListView people = contacts.findViewById(R.id.listView);
		waitFor(() -> people.getAdapter().getCount() == 1);
		// Both the row's own click and the list's item click must open a chat that carries the
		// same friend.
		people.getAdapter().getView(0, null, people).findViewById(R.id.relativeLayout).performClick();
		assertEquals(other[1], "" + ((Friend) next(contacts).getSerializableExtra("friend")).getFriendId());
		people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
		assertEquals(other[1], "" + ((Friend) next(contacts).getSerializableExtra("friend")).getFriendId());

		ConversationListActivity conversations = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		ConversationListView cl = (ConversationListView) Harness.find(conversations.getWindow().getDecorView(), ConversationListView.class);
		assertTrue(cl.getAdapter().getItem(0).toString().contains("你好呀"));
	}

	/**
	 * Toggles a chat setting until the friend's top value is 0. It then reports the friend with a
	 * chosen reason and a picked message, and finally clears the chat's stored messages through
	 * the confirm popup.
	 */
	@Test
	public void pinClearAndReport() throws Exception {
		imSend(other[1], me.getId(), "RC:TxtMsg", new JSONObject().put("content", "广告广告"), MessageType.TEXT.getCode(), "聊友");
		waitFor(() -> new FriendDao(app).findByFriendIdAndUserId(Long.parseLong(other[1]), me.getIdLong()) != null);
		Friend f = new FriendDao(app).findByFriendIdAndUserId(Long.parseLong(other[1]), me.getIdLong());
		ChatActivity chat = chat(f).get();
		chat.findViewById(R.id.more_btn).performClick();
		ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class, next(chat)).setup().get();
		settings.findViewById(R.id.mess_set_switch).performClick();
		waitFor(() -> new FriendDao(app).findByFriendIdAndUserId(Long.parseLong(other[1]), me.getIdLong()).getTop() == 0);

		settings.findViewById(R.id.report).performClick();
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next(settings)).setup().get();
		((CheckBox) report.findViewById(R.id.checkBox2)).performClick();
		report.findViewById(R.id.mess).performClick();
		Intent pickMessages = next(report);
		ChatActivity picker = Robolectric.buildActivity(ChatActivity.class, pickMessages).setup().get();
		ListView list = picker.findViewById(R.id.listView);
		// The picker is a chat screen with check boxes. Checking the first row picks the received
		// text for the report.
		list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox).performClick();
		picker.findViewById(R.id.finish).performClick();
		shadowOf(report).receiveResult(pickMessages, Activity.RESULT_CANCELED, null); // back from the picker first
		shadowOf(report).receiveResult(pickMessages, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		report.findViewById(R.id.confirm).performClick();
		waitFor(() -> !Harness.server().reports.isEmpty() && Harness.server().reports.toString().contains("广告广告"));
		// The second check box gives reason 2 in the newest report.
		assertEquals(2, Harness.server().reports.get(Harness.server().reports.size() - 1).getInt("reason"));

		settings.findViewById(R.id.cleanMess).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.clear).performClick();
		// Clearing removes every stored message with this friend right away, so no wait is needed.
		assertEquals(0, stored(Long.parseLong(other[1])).size());
	}

	/**
	 * A SYSTEM message from the operator is stored for the local user, listed by its content with
	 * its title kept, and then deleted from both the list and the database by the row's delete
	 * button.
	 */
	@Test
	public void systemNoticesAreListedAndDeleted() throws Exception {
		Harness.server().operator.send(new JSONObject().put("userId", me.getId()).put("sender", "SYSTEM").put("title", "公告")
				.put("content", "系统维护"));
		waitFor(() -> new SystemMessageDao(app).findByUserId(me.getIdLong(), 0, 10).size() == 1);
		SystemMessageActivity notices = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		ListView list = notices.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("系统维护", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.s_mess))
				.getText().toString());
		assertEquals("公告", new SystemMessageDao(app).findByUserId(me.getIdLong(), 0, 10).get(0).getTitle());
		list.getAdapter().getView(0, null, list).findViewById(R.id.s_delete).performClick();
		// Deleting updates the adapter and the database synchronously, so these checks need no
		// wait.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new SystemMessageDao(app).findByUserId(me.getIdLong(), 0, 10).size());
	}
}
