/*
 * Shows the current user's system messages in a list, querying SystemMessageDao on a background
 * thread and passing each result to the UI thread through mHandler, which fills the datas list the
 * adapter reads. A broadcast receiver registered in onCreate and unregistered in onDestroy puts
 * each newly broadcast message at the top. Because both the handler and the receiver run on the
 * main thread, datas is only changed where the adapter reads it.
 */
package com.calmeno.xianyun.activity.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.dao.SystemMessageDao;
import com.calmeno.xianyun.entity.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends DJActivity {
	public static final String TAG = SystemMessageActivity.class.getName();
	private ListView listView;
	private List<SystemInfoBeen> datas = new ArrayList<SystemInfoBeen>();
	private SystemMessAdapter adapter;
	private DJApplication mApp;
	/**
	 * Rows asked for per query; a full page of this size is what moves page forward.
	 */
	private final int pageSize = 10;
	/** 页码，从0开始 */
	private int page = Constants.FIRST_PAGE;
	private final int H_GOT_DATA = 1;
	private MessageBroadcastReceiver msgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmessage);
		mApp = (DJApplication) getApplication();
		LOG.d(TAG, "onCreate");
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new SystemMessAdapter(this, datas);
		listView.setAdapter(adapter);
		// The adapter is attached before loading starts, so the empty list shows until the handler
		// fills it.
		getDatasAsync();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calmeno.xianyun.action.SYSTEM_MSG");
		msgReceiver = new MessageBroadcastReceiver();
		// RECEIVER_NOT_EXPORTED means only broadcasts from within this app reach the receiver.
		registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	private void getDatasAsync() {
		// Each call starts a new thread so the database query does not block the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getDatas();
			}
		}).start();
	}

	private void getDatas() {
		SystemMessageDao dao = new SystemMessageDao(this);
		List<SystemMessage> list = dao.findByUserId(mApp.getCurrentUser().getIdLong(), page, pageSize);
		if (null != list) {
			// The list is changed on the UI thread, where the adapter reads it.
			mHandler.obtainMessage(H_GOT_DATA, page, 0, list).sendToTarget();
			// 继续查询下一页。
			if (list.size() == pageSize) {
				// The message above already carries the old page number. For example, 10 rows from
				// page 0 make the next query ask for page 1, while 7 rows leave page unchanged.
				page++;
			}
		}
	}

	private void getTestDatas() {
		datas.clear();
		// i % 4 == 1 holds for i = 1 and i = 5, so two of the six sample rows get a resource-id
		// path and a visible register button.
		for (int i = 0; i < 6; i++) {
			SystemInfoBeen info = new SystemInfoBeen();
			info.setTitle("快点邀请小伙伴一起来吧！");
			info.setTime("昨天 18:30");
			info.setInfo("唧唧歪歪，。。。，\n写了一大堆的消息！");
			if (i % 4 == 1) {
				info.setPath("应用自带的的图片资源前缀&_&：2130838865");
				info.setNeedReg(true);
			}
			datas.add(info);
		}
		adapter.notifyDataSetChanged();
	}

	/** 返回键 */
	public void back(View v) {
		LOG.d(TAG, "back");
		this.finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case H_GOT_DATA:
				// arg1 is the page the rows came from. Page 0 replaces the list, and later pages
				// are appended after the rows already shown.
				if (msg.arg1 == 0) {
					datas.clear();
				}
				for (SystemMessage sm : (List<SystemMessage>) msg.obj) {
					datas.add(new SystemInfoBeen(sm));
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver no longer touches the list once
		// the activity is destroyed.
		unregisterReceiver(msgReceiver);
	}

	/**
	 * 接收系统消息广播，插入到列表顶部。
	 */
	private class MessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is read under the same string as the action and must hold a serialized
			// SystemMessage.
			SystemMessage sm = (SystemMessage) intent
					.getSerializableExtra("com.calmeno.xianyun.action.SYSTEM_MSG");
			// Inserting at index 0 puts the newest broadcast message first, ahead of the paged
			// rows.
			datas.add(0, new SystemInfoBeen(sm));
			adapter.notifyDataSetChanged();
		}
	}
}
