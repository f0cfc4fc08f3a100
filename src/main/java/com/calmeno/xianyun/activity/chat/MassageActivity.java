/*
 * Message-list screen for the logged-in user, rebuilt from the local database each time the screen
 * starts and again whenever a RECEIVE_MSG broadcast arrives. getDatas gathers recent conversations
 * on a worker thread, sums unread counts for the bottom bar and posts the list to myHandler, which
 * swaps it into datas on the main thread. On start it also asks the server for the fans list. A
 * successful fans result (FLAG_FANS) requests the follows list, and a successful follows result
 * (FLAG_FOLLOWS) reloads the list again. Searching posts the query to the same handler, which
 * opens the results screen.
 */
package com.calmeno.xianyun.activity.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.ActionBar;
import com.calmeno.xianyun.activity.home.LoginActivity;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.enums.AfterLogin;

import java.util.ArrayList;
import java.util.List;

public class MassageActivity extends DJActivity implements IAsyncNotice {
	public static final String TAG = MassageActivity.class.getName();
	/**
	 * Set to this in onCreate; search() reaches the handler through it.
	 */
	private MassageActivity instance;

	private DJApplication mApp;
	private ActionBar actionBar;
	
	private ListView listView;
	/**
	 * Backing list shared with the adapter; its contents are replaced in place on the main thread,
	 * so the adapter keeps the same reference.
	 */
	private List<MassageBeen> datas = new ArrayList<MassageBeen>();
	private MassageAdapter adapter;
	private EditText search_et;
	
	/**
	 * Message codes for myHandler: H_SEARCH carries the search text to open results, H_GET_DATA
	 * carries a rebuilt list to display.
	 */
	private final int H_SEARCH = 1;
	private final int H_GET_DATA = 2;
	
	/**
	 * Compared with result.getFlag() in onAsyncResult to tell the fans reply from the follows
	 * reply; fansList is called with the literal 2, the same value as FLAG_FANS.
	 */
	private final int FLAG_FANS = 2;
	private final int FLAG_FOLLOWS = 3;
	
	private MessageBroadcastReceiver msgReceiver;
	
	private int page = Constants.FIRST_PAGE;
	private final int pageSize = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_massage);
		LOG.d(TAG, "onCreate");
		
		instance = this;

		mApp = (DJApplication) getApplication();
		search_et = (EditText) findViewById(R.id.search_et);
		actionBar = (ActionBar) findViewById(R.id.bottom);
		
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MassageAdapter(this, datas);
		listView.setAdapter(adapter);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the editor's default handling continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(null);
				}
				return false;
			}
		});
		
		// 注册接收服务推送来的消息的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.calmeno.xianyun.action.RECEIVE_MSG");
		msgReceiver = new MessageBroadcastReceiver();
		// RECEIVER_NOT_EXPORTED means only broadcasts from this app trigger the reload; the
		// receiver is released in onDestroy.
		registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Both run on every start, so returning to the screen reloads local data and repeats the
		// fans-then-follows requests.
		getDatas();
		getFromServer();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 设置底栏的消息数 */
	private void setMessageNum(int count) {
		actionBar.setMessageNum(count);
	}

	/** 从数据库建立数据 */
	private void getDatas() {
		DJApplication app = (DJApplication) getApplication();
		// With no logged-in user id, the method opens login instead of loading; this also happens
		// when the broadcast or a follows result calls it.
		if (app.getCurrentUser() != null && app.getCurrentUser().getId() != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					long myId = Long.parseLong(app.getCurrentUser().getId());
					FriendDao fd = new FriendDao(MassageActivity.this);
					List<Friend> recentFriend = fd.findRecentTalkByUserId(Long.parseLong(app.getCurrentUser().getId()));
					List<MassageBeen> list = new ArrayList<MassageBeen>();
					// Each reload counts on its own, so two running at once do not add up.
					int totalUnread = 0;
					for(Friend friend : recentFriend) {
						// Customer service is left out of the loop and added once at the end, so
						// its unread count never reaches the total; for example, friends with 3
						// and 2 unread give a badge of 5.
						if(friend.getFriendId() != Constants.CLIENT_SERVICE) {//最近联系人不包括“客服”
							list.add(new MassageBeen(friend, "聊天", friend.getUnreadNumber()));
							LOG.d(TAG, "recentFriend: " + friend.getFriendId() + ", message: " + friend.getRecentMessage() + ", " +
									"unread: " + friend.getUnreadNumber() + ", name: " + friend.getNickname());
							totalUnread += friend.getUnreadNumber();
						}
					}
					Friend cs = fd.findLastestClientService(myId);
					// With no stored customer-service entry, a placeholder is built and saved, so
					// the entry exists on later loads and the list always ends with it.
					if(cs==null) {
						cs = new Friend();
						cs.setFriendId(Constants.CLIENT_SERVICE);
						cs.setUserId(myId);
						cs.setPortrait("");
						cs.setRecentMessage("");
						cs.setNickname("客服");
						fd.save(cs);
					}
					
					// Always last in the list, with its unread count shown as 0.
					list.add(new MassageBeen(cs, "客服", 0));
					
					setMessageNum(totalUnread);
					
					// 发送消息
					Message msg = new Message();
					msg.obj = list;
					msg.what = H_GET_DATA;
					// The adapter data is changed only on the main thread, inside handleMessage.
					myHandler.sendMessage(msg);
				}
			}).start();
		} else {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			// 转到登录界面 登录界面返回完成自己的调用即可
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra(Constants.AFTER_LOGIN, AfterLogin.MESSAGE.getCode());
			startActivity(intent);
			finish();
		}
	}
	private void getTestDatas() {
		MassageBeen info = new MassageBeen();
		info.setType("关注我的");
		info.setNote("一些消息的信息");
		datas.add(info);
		MassageBeen info1 = new MassageBeen();
		info1.setType("我关注的");
		info1.setNote("一些消息的信息");
		datas.add(info1);
		MassageBeen info2 = new MassageBeen();
		info2.setType("系统消息");
		info2.setNote("新系统消息~");
		datas.add(info2);
		MassageBeen info3 = new MassageBeen();
		info3.setType("我教过的");
		info3.setNote("一些消息的信息");
		datas.add(info3);
		MassageBeen info4 = new MassageBeen();
		info4.setType("教过我的");
		info4.setNote("一些消息的信息");
		datas.add(info4);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 从服务器获取粉丝和关注列表
	 */
	private void getFromServer(){
		// 关注我/我关注的
		UserAPI user_api = new UserAPI(this);
		// Starts the chain handled in onAsyncResult: fans first, then follows, then a local
		// reload.
		user_api.fansList(2, mApp.getCurrentUser(), 0);
	}
	 
	/** 搜索 */
	public void search(View v) {
		// The text is read on the UI thread before the worker starts; the worker only posts it
		// back to myHandler.
		final String search_mess = search_et.getText().toString();
		LOG.d(TAG, "search:" + search_mess);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = H_SEARCH;
				msg.obj = search_mess;
				instance.myHandler.sendMessage(msg);
			}
		}).start();
	}

	public void more_plus(View v) {
		LOG.d(TAG, "more_plus");
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case H_SEARCH:// 搜索后跳转到搜索结果展示
				Intent intent = new Intent(MassageActivity.this, TeachMeOrMeTeachActivity.class);
				intent.putExtra("类型", "搜索结果");
				intent.putExtra("search", (String) msg.obj);
				startActivity(intent);
				break;

			case H_GET_DATA:// 获取数据
				List<MassageBeen> list = (List<MassageBeen>) msg.obj;
				// A null list leaves the current rows untouched; otherwise the contents are
				// replaced rather than appended, so repeated reloads do not duplicate rows.
				if(list != null){
					datas.clear();
					datas.addAll(list);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// 释放注册的广播
		if (msgReceiver != null) 
			unregisterReceiver(msgReceiver);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
	private class MessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getDatas();
		}
	}

	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		// A null result or an unknown flag is ignored; a failure at either step shows the server
		// message and stops the chain.
		if(result==null)
			return;
		switch (result.getFlag()) {
		case FLAG_FANS:
			if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
				UserAPI user_api = new UserAPI(this);
				user_api.followsList(FLAG_FOLLOWS, mApp.getCurrentUser(), 0);
			} else
				Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
			break;
		case FLAG_FOLLOWS:
			if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
				// 刷新整个列表
				getDatas();
			} else
				Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressUpdate(Integer p) {
		
	}
}
