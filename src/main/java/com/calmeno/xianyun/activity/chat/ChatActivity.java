/*
 * Runs a one-to-one chat screen: it pages stored messages from MessageDao into the datas list
 * behind ChatAdapter, sends text, card replies, voice and pictures through the RongIM client, and
 * adds incoming messages that arrive by an in-app broadcast. Every successful send follows one
 * path: build a LocalMessage, save it, update the Friend row's recent message and time, insert a
 * ChatBeen at index 0 of datas, then scroll to the bottom. targetId is set in onStart and shared
 * by every send, the page loader and the receiver filter. When targetId is "-2", text and pictures
 * go through AdminAPI instead, and onAsyncResult reloads the conversation on success. Voice
 * recording is driven by a long press and touch tracking on the voice button, with RecordThread
 * and a one-second timer reporting back through recordhandler.
 */
package com.calmeno.xianyun.activity.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DialogClass;
import com.calmeno.djandroidmould.activity.ImageUtil;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.djandroidmould.activity.record.RecordThread;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.search.PullRefreshListView;
import com.calmeno.xianyun.activity.search.PullRefreshListener;
import com.calmeno.xianyun.api.AdminAPI;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.dao.MessageDao;
import com.calmeno.xianyun.dao.UserInfoDao;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.LocalMessage;
import com.calmeno.xianyun.entity.ReportInfo;
import com.calmeno.xianyun.entity.RongyunMessageExtra;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.enums.MessageDirectionEnum;
import com.calmeno.xianyun.enums.MessageType;
import com.calmeno.xianyun.utils.DJFileUtils;
import com.calmeno.xianyun.utils.StorageUtils;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;

/**
 * 私聊页
 * 
 */
@SuppressLint("NewApi")
public class ChatActivity extends FragmentActivity implements
		PullRefreshListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, IAsyncNotice {

	public final static String TAG = ChatActivity.class.getSimpleName();

	/**
	 * Intent extra key read into messType in onStart; the value MESS_TYPE_REPORT switches to
	 * report mode, which hides the settings button, shows the finish button and makes rows
	 * checkable.
	 */
	public final static String MESS_TYPE = "类型";
	public final static String MESS_TYPE_REPORT = "举报";
	public final static String MESS_TYPE_DIALOG_T = "显示测试对话框-教我";
	public final static String MESS_TYPE_DIALOG_O = "显示测试对话框-预约";

	private Button sendButton;
	private Button sendVoice;
	private EditText editText;

	private ImageView face;
	private ImageView voiceButton;
	private ImageView plusButton;
	private ImageView more_btn;
	private TextView finish;

	private PullRefreshListView listView;
	private ChatAdapter adapter;
	/**
	 * Rows shown by adapter, with index 0 holding the newest message: sends and broadcasts insert
	 * at 0, while each older page from getDatas is appended at the end.
	 */
	private List<ChatBeen> datas = new ArrayList<>();

	/**
	 * Index of the next page getDatas will read; it advances only after a full page of pageSize
	 * rows has come back.
	 */
	private int currentPage = 0;
	private final int pageSize = 20;

	private String messType;
	/**
	 * Peer id as a string, set in onStart; compared as text with incoming friend ids and parsed as
	 * a long for every database read and write.
	 */
	private String targetId;
	/**
	 * Set once a page comes back shorter than pageSize; after that getDatas still queries the
	 * database but adds no rows.
	 */
	private boolean isEnd = false;
	/**
	 * Set false by onTop and true by onBottom; decides whether a loaded page or an incoming
	 * message scrolls the list to the bottom.
	 */
	private boolean isOnBottom = true;
	private boolean isShowEmojicons;
	/**
	 * True from the long press that starts recording until the finger is lifted; touch moves and
	 * lifts are ignored while it is false.
	 */
	private boolean isStartRecord = false;
	private RelativeLayout chatBar;

	private TextView title;
	/**
	 * Current user from DJApplication, set in onStart; its id must be a numeric string because
	 * every save parses it with Long.parseLong.
	 */
	private User user;
	private UserInfo uInfo;
	private Friend friend;
	public UserInfoDao uInfoDao;
	private MessageDao msgDao;
	private DJApplication app;
	/**
	 * Single player for voice playback; each playSound call releases the previous one and replaces
	 * it.
	 */
	private MediaPlayer mp;
	/**
	 * Static reference to the running chat screen, set in onCreate and cleared by doFinish.
	 * onDestroy clears it only when it still points at this object, so a newer screen's reference
	 * survives an older screen's destruction.
	 */
	public static ChatActivity instance;
	private com.calmeno.xianyun.activity.chat.ChatActivity.ChangeRecordTitme changerecordtitme;
	/**
	 * Seconds counted by ChangeRecordTitme since the current recording began; recordhandler passes
	 * it to sendVoice as the duration.
	 */
	private int recordtime;
	private Timer timer = new Timer();
	private RelativeLayout record_container, record_cancel_container,
			emojiconsRL;
	private ImageView sound_meter;
	private ScrollView mScrollView;

	/**
	 * Raw Y of the last ACTION_DOWN on the voice button; 0 means no press is being tracked, and
	 * the slide-to-cancel test requires a non-zero value.
	 */
	private float point_y = 0;
	/**
	 * Recording thread for the current press. It is null when no recording runs or after a slide
	 * cancelled it, which is how ACTION_UP tells a cancelled recording from one that should be
	 * finished.
	 */
	private RecordThread rt;
	private Handler mHandler = new Handler();

	/**
	 * Set to null once doFinish has unregistered it, so that onDestroy skips a second unregister.
	 */
	private MessageBroadcastReceiver msgReceiver;
	// 获取图片
	private final int PICKUP_PHOTO = 1;
	/** 同意 */
	public final int FLAG_AGREE = 1;
	/** 忽略 */
	public final int FLAG_IGNORE = 2;
	/** 向客服发送文字 */
	private final int FLAG_TEXT_TO_CLIENTSERVICE = 3;
	/** 向客服发送图片 */
	private final int FLAG_IMG_TO_CLIENTSERVICE = 4;
	/** 获取token */
	private final int FLAG_GET_TOKEN = 5;

	/**
	 * Binds the views and wires the input bar: the text watcher swaps the send and plus buttons,
	 * the voice button toggles between typing and hold-to-talk, and the touch and long-click
	 * listeners drive recording. The receiver is registered here, so every path that ends the
	 * screen must unregister it exactly once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		LOG.d(TAG, "onCreate");
		editText = (EditText) findViewById(R.id.editText);
		title = (TextView) findViewById(R.id.title);
		face = (ImageView) findViewById(R.id.smile_face_btn);
		voiceButton = (ImageView) findViewById(R.id.volume_btn);

		sendVoice = (Button) findViewById(R.id.sendVoice);
		// The touch listener always returns false, so the long-click listener below still fires
		// and starts the recording.
		sendVoice.setOnTouchListener(OnRecordTouchListener);
		sendVoice.setOnLongClickListener(longClickToVoice);
		record_container = (RelativeLayout) findViewById(R.id.record_container);
		record_cancel_container = (RelativeLayout) findViewById(R.id.record_cancel_container);
		sound_meter = (ImageView) findViewById(R.id.sound_meter);

		mScrollView = (ScrollView) findViewById(R.id.chatScrollView);
		chatBar = (RelativeLayout) findViewById(R.id.chatBar);
		emojiconsRL = (RelativeLayout) findViewById(R.id.relativeLayout3);
		sendButton = (Button) findViewById(R.id.sendTextMsg);
		plusButton = (ImageView) findViewById(R.id.plus_gray_btn);
		more_btn = (ImageView) findViewById(R.id.more_btn);
		finish = (TextView) findViewById(R.id.finish);

		listView = (PullRefreshListView) findViewById(R.id.listView);

		// 获取广播: each instance has its own receiver, released in doFinish or onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calmeno.xianyun.action.RECEIVE_MSG");
		msgReceiver = new MessageBroadcastReceiver();
		// Registered as not exported, so other apps cannot deliver this action to it.
		registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		instance = this;

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text shows the plus (picture) button; any text replaces it with the send
				// button.
				if (s.length() > 0) {
					sendButton.setVisibility(View.VISIBLE);
					plusButton.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.GONE);
					plusButton.setVisibility(View.VISIBLE);
				}
			}
		});

		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LOG.d(TAG, "editText onclick");
				// Touching the field closes an open emoji panel. Returning false lets the EditText
				// still handle the touch and take focus.
				if (emojiconsRL.getVisibility() == View.VISIBLE) {
					LOG.d(TAG, "set emoji gone");
					emojiconsRL.setVisibility(View.GONE);
					isShowEmojicons = false;
				} else {
					LOG.d(TAG, "emoji invisible");
				}
				return false;
			}
		});

		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles input mode. Voice mode hides the text field, the emoji button and the
				// send button, shows the plus and hold-to-talk buttons, and switches the icon to
				// the keyboard image.
				if (editText.getVisibility() == View.VISIBLE) {
					editText.setVisibility(View.GONE);
					face.setVisibility(View.GONE);
					sendButton.setVisibility(View.GONE);
					plusButton.setVisibility(View.VISIBLE);
					sendVoice.setVisibility(View.VISIBLE);
					voiceButton.setImageResource(R.drawable.keyboard);
				} else {
					editText.setVisibility(View.VISIBLE);
					sendVoice.setVisibility(View.GONE);
					face.setVisibility(View.VISIBLE);
					voiceButton.setImageResource(R.drawable.voice);
				}
			}
		});
	}

	/**
	 * Reads the current user, the message type and the friend from the intent, then fixes targetId
	 * and builds the adapter, with checkable rows in report mode. onResume runs after this and
	 * relies on msgDao, user, targetId and adapter being set here.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LOG.d(TAG, "onStart");
		msgDao = new MessageDao(this);
		uInfoDao = new UserInfoDao(this);
		app = (DJApplication) getApplication();
		user = app.getCurrentUser();
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			messType = intent.getStringExtra(MESS_TYPE);
			LOG.d(TAG, "messType:" + messType);
		}
		friend = (Friend) intent.getSerializableExtra("friend");
		// Without a friend extra, targetId is chosen from the login id, and an empty Friend is
		// created so the send callbacks can still fill it in and save it.
		if (friend == null) {
			showTitle("姓与名");
			if("13800000000".equals(user.getLoginId())) {
				targetId = "46";
			} else {
				targetId = "44";
			}
			friend = new Friend();
		} else {
			showTitle(friend.getNickname() + "");
			// A friend with no id gets targetId "0", which still parses as a long in getDatas and
			// in the send callbacks.
			if (friend.getFriendId() == null) {
				// 该Friend的ID为null
				targetId = "0";
			} else {
				targetId = friend.getFriendId() + "";
			}
			LOG.w(TAG, "fid: " + friend.getFid());
		}

		// In report mode, messages listed in the reportList extra are marked checked by matching
		// msgId. datas is usually empty at this point because onResume clears it; getDatas repeats
		// the marking after each page.
		if (MESS_TYPE_REPORT.equals(messType)) {
			more_btn.setVisibility(View.GONE);
			finish.setVisibility(View.VISIBLE);
			ArrayList<ReportInfo> list = getIntent().getParcelableArrayListExtra("reportList");
			for (ChatBeen cb : datas) {
				for (ReportInfo r : list) {
					if(r.getMsgId() == cb.getMsgId()) {
						cb.setChecked(true);
						break;
					}
				}
			}
			adapter = new ChatAdapter(this, datas, true,
					recordhandler);
		} else {
			more_btn.setVisibility(View.VISIBLE);
			finish.setVisibility(View.GONE);
			adapter = new ChatAdapter(this, datas, false,
					recordhandler);
		}
		listView.setAdapter(adapter);
		listView.setPullRefreshListener(this);
	}

	/**
	 * Every return to the screen, including from the picture picker or the settings screen, throws
	 * away the list and reloads page 0 from the database. Rows added only in memory are then
	 * replaced by what was saved.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LOG.w(TAG, "onResume");
		currentPage = 0;
		datas.clear();
		adapter.notifyDataSetChanged();
		isEnd = false;
		getDatas();
	}

	/** Reads the conversation again from its first page, as the customer service's answers need. */
	private void reloadConversation() {
		// Unlike onResume, this does not notify the adapter before reading; getDatas notifies it
		// after appending the first page.
		currentPage = 0;
		datas.clear();
		isEnd = false;
		getDatas();
	}

	/**
	 * 分页读取本地消息
	 */
	private void getDatas() {
		// Reads page currentPage for this user and friend, resets the friend's unread count,
		// converts each LocalMessage to a ChatBeen, appends the rows to datas and advances the
		// paging state. Example with 45 stored messages: pages of 20, 20 and 5 are read. The first
		// two move currentPage to 1 and then 2, the short third sets isEnd, and later pulls query
		// page 2 again but add nothing.
		LOG.d(TAG, "getDatas");
		// Both ids must be numeric strings; otherwise parseLong throws NumberFormatException.
		long userId = Long.parseLong(user.getId());
		long targetId = Long.parseLong(this.targetId);
		List<LocalMessage> msgList = msgDao.findByUserAndFriend(userId,
				targetId, currentPage, pageSize);
		if (msgList == null) {
			LOG.w(TAG, "msgList is null");
		} else {
			LOG.w(TAG, "msgList size: " + msgList.size());
			// Opening a page counts as reading it: the friend's unread number is saved as 0, and
			// the stored Friend replaces the field, so later sends update that row.
			FriendDao fd = new FriendDao(this);
			Friend f = fd.findByFriendIdAndUserId(targetId, userId);
			if (f != null) {
				f.setUnreadNumber(0);
				fd.save(f);
				this.friend = f;
			}

			List<ChatBeen> listDatas = new ArrayList<>();
			if (!isEnd) {
				for (LocalMessage msg : msgList) {
					try {
						// A message that ChatBeen fails to parse as JSON is logged and skipped, so
						// a page can yield fewer rows than msgList.size().
						listDatas.add(new ChatBeen(msg, f));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				// Computed before the new rows are added: the first visible position shifted by
				// this page's row count, e.g. first visible 0 with 20 loaded gives 20. The posted
				// runnables run only after this method returns, so they act on the updated list.
				final int currentPosition = listView.getFirstVisiblePosition() + msgList.size();
				if (isOnBottom) {
					listView.post(new Runnable() {
						@Override
						public void run() {
							listView.setSelection(listView.getBottom());
						}
					});
				} else {
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							LOG.d(TAG, "currentPosition: " + currentPosition);
							listView.setSelection(currentPosition);
						}
					}, 1);
				}
			} else {
				LOG.d(TAG, "msg is end");
			}
			datas.addAll(listDatas);
			adapter.notifyDataSetChanged();

			// Report marks are applied again over the whole list, because the rows of each new
			// page start out unchecked.
			if(MESS_TYPE_REPORT.equals(messType)) {
				ArrayList<ReportInfo> list = getIntent().getParcelableArrayListExtra("reportList");
				for (int i = 0; i < datas.size(); i++) {
					for (ReportInfo r : list) {
						if(r.getMsgId() == datas.get(i).getMsgId()) {
							LOG.d(TAG, "msgId: " + r.getMsgId());
							datas.get(i).setChecked(true);
							break;
						}
					}
				}
			}
			// A full page means more messages may exist, so the next call reads the following
			// page; anything shorter, including an empty page, ends paging.
			if (msgList.size() == pageSize) {
				currentPage++;
				isEnd = false;
			} else {
				isEnd = true;
			}
		}
	}

	/**
	 * 测试数据
	 */
	private void getTestDatas() {
		if (MESS_TYPE_DIALOG_T.equals(messType)) {
			ChatBeen info = new ChatBeen();
			info.setDialog(true);
			info.setDialogMess0("想要教你");
			info.setDialogMess1("国际象棋");
			info.setDialogMess2("厦大海边咖啡店");
			info.setDialogMess3("可以教你吹箫哦");
			info.setDialogMess4("本周五 下午 15年4月1日");
			info.setDialogMess5("以前有点基础，现在想提升到黑带水准");
			info.setBottom_time("距离现在：101");
			info.setTitle_time("上午 12:30");
			datas.add(info);

			for (int i = 0; i < 11; i++) {
				ChatBeen info1 = new ChatBeen();
				if (i % 2 == 0) {
					info1.setType("我");
				} else {
					info1.setType("TA");
					info1.setPic_path("应用自带的的图片资源前缀&_&：2130838518");
				}
				info1.setMess("一些信息，一些信息，一些信息，一些信息：" + (i + 1));
				info1.setBottom_time("距离现在：" + (100 - i));
				if (i % 9 == 0) {
					info1.setTitle_time("上午 12:30");
				}
				datas.add(info1);
			}
		} else if (MESS_TYPE_DIALOG_O.equals(messType)) {
			ChatBeen info = new ChatBeen();
			info.setDialog(true);
			info.setDialogMess0("想要预约课程");
			info.setDialogMess1("国际象棋");
			info.setDialogMess2("厦大海边咖啡店");
			info.setDialogMess3("可以教你吹箫哦");
			info.setDialogMess4("本周五 下午 15年4月1日");
			info.setDialogMess5("以前有点基础，现在想提升到黑带水准");
			info.setBottom_time("距离现在：101");
			info.setTitle_time("上午 12:30");
			datas.add(info);

			for (int i = 0; i < 11; i++) {
				ChatBeen info1 = new ChatBeen();
				if (i % 2 == 0) {
					info1.setType("我");
				} else {
					info1.setType("TA");
					info1.setPic_path("应用自带的的图片资源前缀&_&：2130838518");
				}
				info1.setMess("一些信息，一些信息，一些信息，一些信息：" + (i + 1));
				info1.setBottom_time("距离现在：" + (100 - i));
				if (i % 9 == 0) {
					info1.setTitle_time("上午 12:30");
				}
				datas.add(info1);
			}
		} else {
			for (int i = 0; i < 12; i++) {
				ChatBeen info = new ChatBeen();
				if (i % 2 == 0) {
					info.setType("TA");
					info.setPic_path("应用自带的的图片资源前缀&_&：2130838518");
				} else {
					info.setType("我");
				}
				info.setMess("一些信息，一些信息，一些信息，一些信息：" + (i + 1));
				info.setBottom_time("距离现在：" + (100 - i));
				if (i % 9 == 0) {
					info.setTitle_time("上午 12:30");
				}
				datas.add(info);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void showTitle(String mess) {
		// Concatenating with an empty string turns a null into the text "null" instead of
		// throwing.
		title.setText("" + mess);
	}

	/**
	 * 保存本地消息
	 *
	 * @param content
	 * @param messageId
	 * @param type
	 */
	public void saveLocalMessage(String content, long messageId,
			MessageType type) {
		// Builds a sent LocalMessage with the given id and type, saves it, then creates or updates
		// the Friend row for targetId with the current time. Unlike the send callbacks, it looks
		// the Friend up in the database rather than using the friend field.
		LocalMessage lm = new LocalMessage();
		lm.setContent(content);
		lm.setDirection(MessageDirectionEnum.SEND.getCode());
		lm.setFriendId(Long.parseLong(targetId));
		lm.setId(messageId);
		lm.setLocalUserId(Long.parseLong(user.getId()));
		lm.setStatus(io.rong.imlib.model.Message.SentStatus.SENT.getValue());
		lm.setTime(System.currentTimeMillis());
		lm.setType(type.getName());
		LOG.d(TAG, "friendId: " + lm.getFriendId() + ", senderId: "
				+ lm.getLocalUserId());
		msgDao.save(lm);

		FriendDao fd = new FriendDao(app);
		Friend friend = fd.findByFriendIdAndUserId(lm.getFriendId(),
				Long.parseLong(user.getId()));
		if (friend == null) {
			friend = new Friend();
		}
		friend.setFriendId(lm.getFriendId());
		friend.setUserId(Long.parseLong(user.getId()));
		friend.setRecentMessage(MessageType.VOICE.getName());
		friend.setTime(lm.getTime());
		fd.save(friend);
	}

	/**
	 * 图库
	 * 
	 * @param v
	 */
	public void plus_gray(View v) {
		// Opens a system picker for images, with crop extras asking for a square 1000×1000 JPEG
		// written to StorageUtils.getTempUri(). The pick comes back in onActivityResult under
		// PICKUP_PHOTO.
		LOG.d(TAG, "plus_gray");
		// 用系统来自动点击选择图片
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// 设置为true,才能裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 1000);
		intent.putExtra("outputY", 1000);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtils.getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PICKUP_PHOTO);
	}

	/**
	 * 发送按钮
	 * 
	 * @param v
	 */
	public void send(View v) {
		// Empty input is only logged. Otherwise a worker thread sends the text: through AdminAPI
		// when targetId is "-2", with the result arriving in onAsyncResult under
		// FLAG_TEXT_TO_CLIENTSERVICE, or else through sendText with the same string as both the
		// sent and the stored text.
		final String mess = editText.getText().toString();
		if (TextUtils.isEmpty(mess)) {
			LOG.d(TAG, "message is empty");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The profile is read from the database on this worker thread; its name and
					// portrait go into the message extra.
					uInfo = uInfoDao.getUserInfo(user.getId());
					if("-2".equals(targetId)) {
						AdminAPI api = new AdminAPI(ChatActivity.this);
						try {
							api.sendText(FLAG_TEXT_TO_CLIENTSERVICE, user, mess);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						sendText(mess, mess, uInfo.getName(), uInfo.getPortrait());
					}
				}
			}).start();
		}
	}

	/**
	 * 发送卡片点击后的文字消息
	 *
	 * @param mess
	 * @param localMsg
	 * @param userName
	 * @param portrait
	 * @param cardMsgId 被点击的卡片消息id
	 * @param cardStatus 要更新卡片消息的状态
	 */
	public void sendCardOp(final String mess, final String localMsg, String userName, String portrait, final long cardMsgId, final int cardStatus) {
		// Sends mess but stores localMsg, so the local copy can differ from what the peer
		// receives. On success it also writes cardStatus to the card message cardMsgId, both in
		// the database and in the matching row of datas, before inserting the new message at index
		// 0.
		final RongyunMessageExtra extra = new RongyunMessageExtra(MessageType.TEXT, portrait, userName);
		try {
			TextMessage textMsg = TextMessage.obtain(mess);// 文本消息
			// The extra carries type, portrait and name as JSON; if it fails, the outer catch logs
			// the error and nothing is sent.
			textMsg.setExtra(extra.toJSON().toString());
			RongIM.getInstance()
					.getRongIMClient()
					.sendMessage(Conversation.ConversationType.PRIVATE, targetId, textMsg, "pushContent",
							"pushData", new RongIMClient.SendMessageCallback() {
						// On failure nothing is stored, the list is unchanged and editText keeps
						// its text.
						@Override
						public void onError(Integer messageId,
											RongIMClient.ErrorCode e) {
						}

						@Override
						public void onSuccess(Integer messageId) {
							LOG.d("Send:", "success: " + messageId);
							// 保存到数据库
							LocalMessage lm = new LocalMessage();
							lm.setContent(localMsg);
							lm.setDirection(MessageDirectionEnum.SEND.getCode());
							lm.setFriendId(Long.parseLong(targetId));
							// The client's Integer id becomes the LocalMessage id, so later
							// lookups such as findById use the same value.
							lm.setId((long) messageId.intValue());
							lm.setLocalUserId(Long.parseLong(user.getId()));
							lm.setStatus(io.rong.imlib.model.Message.SentStatus.SENT.getValue());
							lm.setTime(System.currentTimeMillis());
							lm.setType(MessageType.TEXT.getName());
							LOG.d(TAG, "friendId: " + lm.getFriendId()
									+ ", senderId: " + lm.getLocalUserId());
							msgDao.save(lm);

							// 更新卡片消息的状态
							LocalMessage cardMsg = msgDao.findById(cardMsgId + "");
							cardMsg.setCardStatus(cardStatus);
							msgDao.update(cardMsg);

							FriendDao fd = new FriendDao(app);
							friend.setFriendId(lm.getFriendId());
							friend.setUserId(Long.parseLong(user.getId()));
							friend.setRecentMessage(lm.getContent());
							friend.setTime(lm.getTime());
							fd.save(friend);
							editText.setText("");

							try {
								// 更新界面
								for (int i = 0; i < datas.size(); i++) {
									// Only the first row carrying the card's id is updated.
									if(datas.get(i).getMsgId() == cardMsgId) {
										datas.get(i).setCardStatus(cardStatus);
										break;
									}
								}
								datas.add(0, new ChatBeen(lm, friend));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
							listView.post(new Runnable() {
								@Override
								public void run() {
									listView.setSelection(listView.getBottom());
								}
							});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送文本消息
	 * 
	 * @param mess
	 * @param localMsg
	 * @param userName
	 * @param portrait
	 */
	public void sendText(final String mess, final String localMsg, String userName,
			String portrait) {
		// Without a client, the message is neither sent nor queued. The gap is reported to the
		// analytics service and a new token is requested through UserAPI; that result reaches
		// onAsyncResult under FLAG_GET_TOKEN. The text stays in editText for another try.
		if (RongIM.getInstance().getRongIMClient() == null) {
			String report = TAG + ", RongIM.getInstance().getRongIMClient()==null";
			MobclickAgent.reportError(this, report);
			UserAPI api = new UserAPI(this);
			api.getToken(FLAG_GET_TOKEN, app.getCurrentUser());
		} else {
			final RongyunMessageExtra extra = new RongyunMessageExtra(MessageType.TEXT, portrait, userName);
			try {
				TextMessage textMsg = TextMessage.obtain(mess);// 文本消息
				textMsg.setExtra(extra.toJSON().toString());
				RongIM.getInstance()
						.getRongIMClient()
						.sendMessage(Conversation.ConversationType.PRIVATE, targetId, textMsg, "pushContent",
								"pushData", new RongIMClient.SendMessageCallback() {
							@Override
							public void onError(Integer messageId,
												RongIMClient.ErrorCode e) {
							}

							@Override
							public void onSuccess(Integer messageId) {
								LOG.d("Send:", "success: " + messageId);
								// 保存到数据库
								LocalMessage lm = new LocalMessage();
								lm.setContent(localMsg);
								lm.setDirection(MessageDirectionEnum.SEND.getCode());
								lm.setFriendId(Long.parseLong(targetId));
								lm.setId((long) messageId.intValue());
								lm.setLocalUserId(Long.parseLong(user.getId()));
								lm.setStatus(io.rong.imlib.model.Message.SentStatus.SENT.getValue());
								lm.setTime(System.currentTimeMillis());
								lm.setType(MessageType.TEXT.getName());
								LOG.d(TAG, "friendId: " + lm.getFriendId()
										+ ", senderId: " + lm.getLocalUserId());
								msgDao.save(lm);
								FriendDao fd = new FriendDao(app);
								friend.setFriendId(lm.getFriendId());
								friend.setUserId(Long.parseLong(user.getId()));
								friend.setRecentMessage(lm.getContent());
								friend.setTime(lm.getTime());
								fd.save(friend);
								// The field is cleared only here, on success, so the typed text
								// survives a failed send.
								editText.setText("");

								// The new row goes to index 0, the newest end of datas, and the
								// list then scrolls to the bottom.
								try {
									// 更新界面
									datas.add(0, new ChatBeen(lm, friend));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								adapter.notifyDataSetChanged();
								listView.post(new Runnable() {
									@Override
									public void run() {
										listView.setSelection(listView.getBottom());
									}
								});
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送语音消息
	 *
	 * @param recordTime
	 */
	public void sendVoice(final String fileName, final int recordTime) {
		// Sends the recorded file from the app audio folder with recordTime as its duration,
		// passing fileName as the push data. On success the stored content is only the file name,
		// which playSound later joins to the audio folder path. A missing client is handled as in
		// sendText.
		if (RongIM.getInstance().getRongIMClient() == null) {
			String report = TAG + ", RongIM.getInstance().getRongIMClient()==null";
			MobclickAgent.reportError(this, report);
			UserAPI api = new UserAPI(this);
			api.getToken(FLAG_GET_TOKEN, app.getCurrentUser());
		} else {
			// 语音
			File voiceFile = new File(StorageUtils.getAPPAudioPath(), fileName);
			// Runs on the worker thread that recordhandler starts, so this profile read stays off
			// the main thread.
			uInfo = uInfoDao.getUserInfo(user.getId());
			final RongyunMessageExtra extra = new RongyunMessageExtra(MessageType.VOICE, uInfo.getPortrait(), uInfo.getName());
			VoiceMessage vocMsg = VoiceMessage.obtain(Uri.fromFile(voiceFile),
					recordTime);
			// If the extra fails, the error is logged and the voice is still sent without it.
			try {
				vocMsg.setExtra(extra.toJSON().toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			RongIM.getInstance()
					.getRongIMClient()
					.sendMessage(Conversation.ConversationType.PRIVATE, targetId, vocMsg, "pushContent",
							fileName, new RongIMClient.SendMessageCallback() {

								@Override
								public void onError(Integer messageId,
											RongIMClient.ErrorCode e) {
									Log.e(TAG, "voice message send failed");
								}

								@Override
								public void onSuccess(Integer messageId) {
									LocalMessage lm = new LocalMessage();
									lm.setContent(fileName);
									lm.setDuration(recordTime);
									lm.setDirection(MessageDirectionEnum.SEND
											.getCode());
									lm.setFriendId(Long.parseLong(targetId));
									// messageId is auto-unboxed here; sendText and sendCardOp
									// reach the same long through intValue().
									lm.setId(messageId);
									lm.setLocalUserId(Long.parseLong(user
											.getId()));
									lm.setStatus(io.rong.imlib.model.Message.SentStatus.SENT.getValue());
									lm.setTime(System.currentTimeMillis());
									lm.setType(MessageType.VOICE.getName());
									LOG.d(TAG, "friendId: " + lm.getFriendId()
											+ ", senderId: "
											+ lm.getLocalUserId());
									msgDao.save(lm);
									FriendDao fd = new FriendDao(app);
									friend.setFriendId(lm.getFriendId());
									friend.setUserId(Long.parseLong(user
											.getId()));
									friend.setRecentMessage(MessageType.VOICE
											.getName());

									friend.setTime(lm.getTime());
									fd.save(friend);

									try {
										// 更新界面
										datas.add(0, new ChatBeen(lm, friend));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									adapter.notifyDataSetChanged();
									listView.post(new Runnable() {
										@Override
										public void run() {
											listView.setSelection(listView
													.getBottom());
										}
									});
								}

							});
		}
	}

	/**
	 * 发送图片消息
	 *
	 * @param imageFileSource
	 */
	public void sendImage(File imageFileSource) {
		// Re-encodes the picked file in place as JPEG quality 100, writes a thumbnail into the
		// cache as thumb.jpg, then sends both URIs as one ImageMessage. The thumbnail is scaled to
		// fit 160×160 with its shape kept, e.g. 1000×750 becomes 160×120, at JPEG quality 60.
		// Every send reuses the same thumb.jpg path.
		if (RongIM.getInstance().getRongIMClient() == null) {
			String report = TAG + ", RongIM.getInstance().getRongIMClient()==null";
			MobclickAgent.reportError(this, report);
			UserAPI api = new UserAPI(this);
			api.getToken(FLAG_GET_TOKEN, app.getCurrentUser());
		} else {
			uInfo = uInfoDao.getUserInfo(user.getId());
			final RongyunMessageExtra extra = new RongyunMessageExtra(MessageType.PICTURE, uInfo.getPortrait(), uInfo.getName());
			final String imgPath = imageFileSource.getAbsolutePath();
			LOG.d(TAG, "imgPath: " + imgPath);

			File imageFileThumb = new File(getCacheDir(), "thumb.jpg");
			try {
				// 压缩原图
				Bitmap bmpSource = BitmapFactory.decodeFile(imgPath);
				FileOutputStream fosSource = new FileOutputStream(
						imageFileSource);
				bmpSource.compress(Bitmap.CompressFormat.JPEG, 100, fosSource);
				fosSource.close();
				// 生成缩略图
				Matrix m = new Matrix();
				m.setRectToRect(new RectF(0, 0, bmpSource.getWidth(),
						bmpSource.getHeight()), new RectF(0, 0, 160, 160),
						Matrix.ScaleToFit.CENTER);
				Bitmap bmpThumb = Bitmap.createBitmap(bmpSource, 0, 0,
						bmpSource.getWidth(), bmpSource.getHeight(), m, true);
				imageFileThumb.createNewFile();
				FileOutputStream fosThumb = new FileOutputStream(
						imageFileThumb);
				bmpThumb.compress(Bitmap.CompressFormat.JPEG, 60, fosThumb);
				fosThumb.close();
			} catch (IOException e1) {
				// A read or write failure ends the method before anything is sent.
				e1.printStackTrace();
				return;
			}
			ImageMessage imgMsg = ImageMessage.obtain(
					Uri.fromFile(imageFileThumb),
					Uri.fromFile(imageFileSource));
			try {
				imgMsg.setExtra(extra.toJSON().toString());
			}  catch (Exception e1) {
				e1.printStackTrace();
				// Unlike sendVoice, a failed extra cancels the image send entirely.
				return;
			}

			RongIM.getInstance()
					.getRongIMClient()
					.sendImageMessage(Conversation.ConversationType.PRIVATE, targetId, imgMsg, "pushContent",
							"pushData",
							new RongIMClient.SendImageMessageCallback() {

								@Override
								public void onAttached(io.rong.imlib.model.Message message) {
									LOG.d(TAG, "保存数据库成功");
								}

								@Override
								public void onError(io.rong.imlib.model.Message message,
											RongIMClient.ErrorCode errorCode) {
									LOG.e(TAG, "发送失败");
								}

								@Override
								public void onProgress(io.rong.imlib.model.Message message,
											int progress) {
									LOG.d(TAG, "progress: " + progress);
								}

								@Override
								public void onSuccess(io.rong.imlib.model.Message message) {
									LocalMessage lm = new LocalMessage();
									lm.setContent(imgPath);
									lm.setDirection(MessageDirectionEnum.SEND
											.getCode());
									lm.setFriendId(Long.parseLong(targetId));
									lm.setId(message.getMessageId());
									lm.setLocalUserId(Long.parseLong(user
											.getId()));
									lm.setStatus(io.rong.imlib.model.Message.SentStatus.SENT.getValue());
									lm.setTime(System.currentTimeMillis());
									lm.setType(MessageType.PICTURE.getName());
									LOG.d(TAG, "friendId: " + lm.getFriendId()
											+ ", senderId: "
											+ lm.getLocalUserId());
									msgDao.save(lm);
									FriendDao fd = new FriendDao(app);
									friend.setFriendId(lm.getFriendId());
									friend.setUserId(Long.parseLong(user.getId()));
									friend.setRecentMessage(MessageType.PICTURE.getName());

									friend.setTime(lm.getTime());
									fd.save(friend);

									try {
										// 更新界面
										datas.add(0, new ChatBeen(lm, friend));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									adapter.notifyDataSetChanged();
									listView.post(new Runnable() {
										@Override
										public void run() {
											listView.setSelection(listView
													.getBottom());
										}
									});
								}

							});
		}
	}

	/**
	 * 表情
	 * 
	 * @param v
	 */
	public void smile_face(View v) {
		LOG.d(TAG, "smile_face");
	}

	/**
	 * 语音按钮
	 * 
	 * @param v
	 */
	public void volume(View v) {
		LOG.d(TAG, "volume");
	}

	/**
	 * 打开聊天设置
	 * 
	 * @param v
	 */
	public void more(View v) {
		// Opens ChatSettingActivity with the friend field; on return, onResume reloads the
		// conversation.
		LOG.d(TAG, "more");
		Intent intent = new Intent(this, ChatSettingActivity.class);
		intent.putExtra("friend", friend);
		startActivity(intent);
	}

	/**
	 * 完成按钮
	 * @param v
	 */
	public void finish(View v) {
		// Calls adapter.finish() before leaving through the same path as the back button, so in
		// report mode doFinish then returns the adapter's reports.
		LOG.d(TAG, "finish");
		adapter.finish();
		back(v);
	}

	/**
	 * 左上角返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		doFinish();
	}

	/**
	 * 返回操作
	 */
	private void doFinish() {
		// Unregisters the receiver and clears msgReceiver, so onDestroy does not unregister it
		// again, which would throw IllegalArgumentException. In report mode the adapter's report
		// list goes back to the caller under reportList with result code 1.
		LOG.d(TAG, "back unregister receiver!");
		instance = null;
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
		if (MESS_TYPE_REPORT.equals(messType)) {
			ArrayList<ReportInfo> list = adapter.getReportInfo();
			LOG.d(TAG, "举报：" + list.size());
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("reportList", list);
			setResult(1, intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// A first back press (repeat count 0) closes an open emoji panel, or otherwise leaves
		// through doFinish, and is consumed either way. Held-down repeats and all other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (emojiconsRL.getVisibility() == View.VISIBLE) {
				LOG.d(TAG, "set emoji gone");
				emojiconsRL.setVisibility(View.GONE);
				isShowEmojicons = false;
			} else {
				doFinish();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * A pull at the top loads the next older page and keeps the reading position instead of
	 * jumping to the bottom.
	 */
	@Override
	public void onTop() {
		LOG.d(TAG, "onTop");
		isOnBottom = false;
		getDatas();
	}

	@Override
	public void onBottom() {
		LOG.d(TAG, "onBottom");
		isOnBottom = true;
	}

	/**
	 * Adds a broadcast message only when its friend id, compared as a string, equals targetId;
	 * messages for other friends are ignored. The row goes to index 0, and the list scrolls only
	 * while the user is at the bottom.
	 */
	private class MessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LocalMessage lm = (LocalMessage) intent
					.getSerializableExtra("com.calmeno.xianyun.action.RECEIVE_MSG");
			Friend friend = (Friend) intent.getSerializableExtra("sender");
			if (!targetId.equals(lm.getFriendId() + "")) {
				return;
			}
			try {
				datas.add(0, new ChatBeen(lm, friend));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			if (isOnBottom) {
				listView.post(new Runnable() {
					@Override
					public void run() {
						listView.setSelection(listView.getBottom());
					}
				});
			}
		}

	}

	/**
	 * Plays a file from the app audio folder, releasing any earlier player first so only one sound
	 * plays at a time. prepare() is synchronous; any failure, such as a missing file, is logged
	 * and nothing plays.
	 */
	public void playSound(String filename) {
		LOG.d(TAG, "播放语音");
		try {
			if(mp != null){
				mp.reset();
				mp.release();
			}
			mp = new MediaPlayer();
			mp.setDataSource(StorageUtils.getAPPAudioPath() + filename);
			mp.prepare();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							LOG.d(TAG, "放音结束");
						}
					});
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		// Playback is paused, not released, when the screen leaves the foreground; the player is
		// released only when the next sound starts.
		super.onPause();
		if(mp != null && mp.isPlaying()) {
			mp.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		// msgReceiver is still set here only when doFinish did not run, for example when the
		// screen is destroyed without a back or finish press.
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
	}

	/**
	 * 表情编辑
	 * 
	 * @param v
	 */
	public void imgEdit(final View v) {
		LOG.d(TAG, "表情编辑");
		// Opening the panel hides the keyboard first and shows the panel 100 ms later, so the two
		// do not appear at once; a second press closes the panel.
		if (emojiconsRL.getVisibility() != View.VISIBLE) {
			isShowEmojicons = true;
			hideSoftInput();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					emojiconsRL.setVisibility(View.VISIBLE);
				}
			}, 100);
		} else {
			emojiconsRL.setVisibility(View.GONE);
			isShowEmojicons = false;
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 显示软键盘
	 */
	private void showSoftInput() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The emoji fragment's callbacks edit editText through the library's static helpers, for a
	 * backspace and for an inserted emoji.
	 */
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(editText);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(editText, emojicon);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// The picker result is handled without checking resultCode. If the pick was cancelled and
		// data is null, the exception is caught and logged, and nothing is sent.
		super.onActivityResult(requestCode, resultCode, data);
		LOG.d(TAG, "onActivityResult:" + requestCode);
		if (requestCode == PICKUP_PHOTO) {
			try {
				Uri uri = data.getData();

				// The picked image is scaled down by ImageUtil, saved under the app image folder
				// with a random UUID name, and then sent on a worker thread.
				final Bitmap bitmap = ImageUtil
						.scaleDownBitmap(BitmapFactory
								.decodeStream(getContentResolver()
										.openInputStream(uri)),
								100, this);

				LOG.d(TAG, "图片大小：" + bitmap.getWidth() + "×"
						+ bitmap.getHeight());
				final String name = UUID.randomUUID().toString();
				final File pic = DJFileUtils.bitmapToFile(bitmap,
						StorageUtils.getAPPImagePath() + name);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if ("-2".equals(targetId)) {// the customer service takes pictures through AdminAPI, as send() does text
							new AdminAPI(ChatActivity.this).sendImg(FLAG_IMG_TO_CLIENTSERVICE, user, bitmap);
						} else {
							sendImage(pic);
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the current count to ChangeRecordTimeHandler, then increments it. The task runs at
	 * once and every 1000 ms after, so releasing after 5.5 s leaves recordtime at 6.
	 */
	private class ChangeRecordTitme extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.obj = recordtime;
			ChangeRecordTimeHandler.sendMessage(message);
			recordtime++;
		}
	}

	private Handler ChangeRecordTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int recordtime = (Integer) msg.obj;
			String minute = recordtime / 60 + "'";
			String second = recordtime % 60 + "";
		}

	};

	/**
	 * Main-thread handler given to both RecordThread and the adapter. what 1 carries a level from
	 * 1 to 9 for the meter image, and any other level resets it; what 2 carries the recorded file
	 * name and sends it; what -1 cancels the recording; what 3 carries a file name to play.
	 */
	private Handler recordhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int level = (Integer) msg.obj;
				switch (level) {
				case 1:
					sound_meter
							.setImageResource(R.drawable.btn_sound_meter1);
					break;
				case 2:
					sound_meter
							.setImageResource(R.drawable.btn_sound_meter2);
					break;
				case 3:
					sound_meter
							.setImageResource(R.drawable.btn_sound_meter3);
					break;
				case 4:
					sound_meter
							.setImageResource(R.drawable.btn_sound_meter4);
					break;
				case 5:
					sound_meter
							.setImageResource(R.drawable.btn_sound_meter5);
					break;
				case 6:
					sound_meter
							.setImageResource(R.drawable.btn_sound_meter6);
					break;
				case 7:
					sound_meter
							.setImageResource(R.drawable.btn_sound_meter7);
					break;
				case 8:
					sound_meter
							.setImageResource(R.drawable.btn_sound_meter8);
					break;
				case 9:
					sound_meter
							.setImageResource(R.drawable.btn_sound_meter9);
					break;
				default:
					sound_meter.setImageResource(R.drawable.btn_sound_meter);
					break;
				}
			} else if (msg.what == 2) {
				// 发送语音
				record_container.setVisibility(View.GONE);
				final String filename = (String) msg.obj;
				LOG.d(TAG, "filename:" + filename + "   recordtime:"
						+ recordtime);
				// sendVoice runs on a worker thread because it reads the user profile from the
				// database before sending.
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendVoice(filename, recordtime);
					}
				}).start();
			} else if (msg.what == -1) {
				record_cancel_container.setVisibility(View.GONE);
				changerecordtitme.cancel();
				if (rt != null) {
					rt.cancel();
					rt = null;
				}
				record_container.setVisibility(View.GONE);

				// The cancel dialog appears only when the ViewPictureActivity_text12 string
				// resource is not empty.
				if (!SurfaceUtils.isStrEmpty(getString(R.string.ViewPictureActivity_text12))) {
					DialogClass diagleClass = new DialogClass();
					diagleClass.showDialog(ChatActivity.this, ChatActivity.this.getString(R.string.ViewPictureActivity_text12));
				}
			} else if (msg.what == 3) {
				// 播放语音
				String filename = (String) msg.obj;
				LOG.d(TAG, "filename:" + filename + "   recordtime:"
						+ recordtime);
				playSound(filename);
			}

		}
	};

	/**
	 * Tracks the hold-to-talk gesture. It returns false throughout, so the button's long click
	 * still starts the recording.
	 */
	private View.OnTouchListener OnRecordTouchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				point_y = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (isStartRecord) {
					// _y is positive when the finger has moved up. A press at y 900 dragged to y
					// 810 gives 90, which is above 80, so the recording is cancelled and the
					// cancel hint is shown while the finger stays down.
					float _y = point_y - event.getRawY();
					// 上滑超过80像素取消录音
					if (point_y != 0 && _y > 80) {
						record_container.setVisibility(View.GONE);
						record_cancel_container.setVisibility(View.VISIBLE);
						changerecordtitme.cancel();
						if (rt != null) {
							rt.cancel();
							rt = null;
						}

					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, rt is null only if a slide already cancelled it, in which case the
				// indicator is simply hidden; otherwise rt.finish() ends the recording.
				if (isStartRecord) {
					isStartRecord = false;
					record_cancel_container.setVisibility(View.GONE);
					sendVoice.setText(R.string.sendVoice);
					sendVoice.setTextColor(Color.WHITE);
					if (changerecordtitme != null) {
						changerecordtitme.cancel();
					}
					if (rt != null) {
						rt.finish();
					} else {
						record_container.setVisibility(View.GONE);
					}
					point_y = 0;
				}
				break;
			}

			return false;
		}
	};

	/**
	 * 按着说话
	 */
	private View.OnLongClickListener longClickToVoice = new View.OnLongClickListener() {
		// A long press starts recording: RecordThread gets recordhandler and the audio folder
		// path, and a timer starts counting seconds from 0.
		@Override
		public boolean onLongClick(View v) {
			LOG.d(TAG, "OnRecordLongClickListener录音长按");

			isStartRecord = true;
			record_container.setVisibility(View.VISIBLE);
			sendVoice.setText(R.string.sendVoice1);
			sendVoice.setTextColor(0xffb3b3b3);

			rt = new RecordThread(recordhandler, StorageUtils.getAPPAudioPath());
			rt.start();

			recordtime = 0;
			// A fresh Timer and a fresh ChangeRecordTitme are made for every press, because a
			// TimerTask cannot be scheduled again once it has been cancelled.
			timer = new Timer();
			changerecordtitme = new ChangeRecordTitme();
			timer.schedule(changerecordtitme, 0, 1000);
			return false;
		}
	};

	/**
	 * Results of AdminAPI and UserAPI calls come back here, told apart by the flag passed to each
	 * call. Any non-success status shows the result message as a toast. A successful text or
	 * picture to the customer service reloads the conversation from the database, and for text the
	 * field is also cleared.
	 */
	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		if (result != null) {
			switch (result.getFlag()) {
			case FLAG_AGREE:
				if(result.getStatus() != DJResult.Status.SUCCESS.getCode()) {
					Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case FLAG_IGNORE:
				if(result.getStatus() != DJResult.Status.SUCCESS.getCode()) {
					Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case FLAG_TEXT_TO_CLIENTSERVICE:
				if(result.getStatus() != DJResult.Status.SUCCESS.getCode()) {
					Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
				} else {// AdminAPI stored the message: show the conversation again
					editText.setText("");
					reloadConversation();
				}
				break;
			case FLAG_IMG_TO_CLIENTSERVICE:
				if(result.getStatus() != DJResult.Status.SUCCESS.getCode()) {
					Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
				} else {// AdminAPI stored the picture: show the conversation again
					reloadConversation();
				}
				break;
			case FLAG_GET_TOKEN:
				if(result.getStatus() != DJResult.Status.SUCCESS.getCode()) {
					Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	public void onProgressUpdate(Integer progress) {
	}
}
