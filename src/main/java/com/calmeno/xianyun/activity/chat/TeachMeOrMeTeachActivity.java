/*
 * Shows a list of contacts whose source depends on the "类型" string extra. For the follow and fan
 * types it asks UserAPI for a page, and the reply comes back through onAsyncResult, routed by
 * flag. For the search type it queries the local FriendDao on a worker thread and posts the rows
 * to myHandler, which fills the list on the main thread. Both paths append MassageBeen rows to the
 * shared datas list behind the adapter and then refresh it. Tapping a row opens ChatActivity with
 * that row's Friend.
 */
package com.calmeno.xianyun.activity.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.entity.Friend;

import java.util.ArrayList;
import java.util.List;

public class TeachMeOrMeTeachActivity extends DJActivity implements IAsyncNotice {

	public final static String TAG = TeachMeOrMeTeachActivity.class
			.getSimpleName();
	/**
	 * Name of the intent extra holding the list type; onCreate reads the same literal, and the
	 * five constants below are the values it is compared against.
	 */
	public final static String MESS_TYPE = "类型";
	public final static String SEARCH_RESULT = "搜索结果";
	public final static String MESS_TYPE_TEACHME = "教过我的";
	public final static String MESS_TYPE_METEACH = "我教过的";
	public final static String MESS_TYPE_MEATTEN = "我关注的";
	public final static String MESS_TYPE_ATTENME = "关注我的";
	private String messType;
	private ListView listView;
	/**
	 * Backs the adapter directly, so every add or clear here must be followed by
	 * notifyDataSetChanged before the ListView reflects it.
	 */
	private List<MassageBeen> datas = new ArrayList<MassageBeen>();
	private MassageAdapter adapter;
	/**
	 * Kept so the anonymous Runnable can reach the activity as a context and read H_SEARCH.
	 */
	private TeachMeOrMeTeachActivity instance;
	private TextView title_textView;

	private DJApplication app;
	private UserAPI api;
	// 接口请求相关
	private int page;
	private final int pageSize = 10;// 分页数量
	private boolean isLast = false;// 是否是最后一页了

	/**
	 * Passed to the API calls and echoed back by result.getFlag(), which is how onAsyncResult
	 * tells the two replies apart.
	 */
	private final int FLAG_FANS = 1;
	private final int FLAG_FOLLOW = 2;

	private final int H_SEARCH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachmeormeteach);
		LOG.d(TAG, "onCreate");

		app = (DJApplication) getApplication();
		instance = this;
		Intent intent = getIntent();
		// With no extras messType stays null: the title gets null, getDataFromServer matches no
		// branch, and the list stays empty.
		if (intent.getExtras() != null) {
			messType = intent.getStringExtra("类型");
			LOG.d(TAG, "messType:" + this.messType);
		}

		title_textView = (TextView) findViewById(R.id.title_textView);
		setTextView(title_textView, this.messType);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new MassageAdapter(this, datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LOG.d(TAG, "onItemClick:" + position);

				Intent intent = new Intent(TeachMeOrMeTeachActivity.this,
						ChatActivity.class);
				// The position can index datas directly because the adapter was built on that same
				// list.
				intent.putExtra("friend", datas.get(position).getFriend());
				startActivity(intent);
			}

		});

		api = new UserAPI(this);
		getDataFromServer();
	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer() {
		// equals is called on the constant, so a null messType simply matches nothing.
		if (MESS_TYPE_MEATTEN.equals(messType)) {
			api.followsList(FLAG_FOLLOW, app.getCurrentUser(), page);
		} else if (MESS_TYPE_ATTENME.equals(messType)) {
			api.fansList(FLAG_FANS, app.getCurrentUser(), page);
		} else if (SEARCH_RESULT.equals(messType)) {
			// 模糊搜索相关联系人

			final String search = this.getIntent().getStringExtra("search");

			// The database query runs off the main thread, and its result goes through myHandler
			// because views may only be touched on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					FriendDao fd = new FriendDao(instance);
					List<Friend> fs = fd.findAllByName(search);
					// 刷新页面

					Message msg = new Message();
					msg.what = instance.H_SEARCH;
					msg.obj = fs;
					myHandler.sendMessage(msg);

				}
			}).start();

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case H_SEARCH:
				// 返回搜索人员数量的处理
				@SuppressWarnings("unchecked")
				List<Friend> fs = (List<Friend>) msg.obj;
				LOG.d(TAG, "search result: " + fs.size());
				for (Friend o : fs) {
					datas.add(new MassageBeen(o, "聊天", o.getUnreadNumber()));
				}
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 添加数据
	 * */
	private void getDatas() {
		// Loading the first page replaces the list instead of appending to it.
		if (page == Constants.FIRST_PAGE) {
			datas.clear();
		}
		// The current user's id is a string; a non-numeric value makes parseLong throw
		// NumberFormatException.
		long askIndex = Long.parseLong(app.getCurrentUser().getId());
		FriendDao fd = new FriendDao(this);

		List<Friend> list = null;
		if (MESS_TYPE_TEACHME.equals(messType)) {
			list = fd.findTeacherList(askIndex, page, pageSize);
		} else if (MESS_TYPE_METEACH.equals(messType)) {
			list = fd.findStudentList(askIndex, page, pageSize);
		} else if (MESS_TYPE_MEATTEN.equals(messType)) {
			list = fd.findFollowList(askIndex, page, pageSize);
		} else if (MESS_TYPE_ATTENME.equals(messType)) {
			// 关注我的
			list = fd.findFansList(askIndex, page, pageSize);
		} else {
			// Unknown type: leaves datas, page and isLast unchanged and does not refresh the
			// adapter.
			return;
		}
		// 刷新页面
		if (!isLast) {
			for (Friend f : list) {
				datas.add(new MassageBeen(f, "聊天", f.getUnreadNumber()));
			}
		}

		// 判断是否还需要加载第二页数据
		if (list.size() == pageSize) {
			page++;
			isLast = false;
		} else {
			isLast = true;
		}

	}

	/**
	 * 获取测试数据
	 * */
	private void getTestDatas() {
		datas.clear();

		MassageBeen info = new MassageBeen();
		info.setType("聊天");
		info.setName("姓与名");
		info.setMessnum(12);
		info.setTime("下午 12:23");
		info.setNote("一些消息的信息");
		info.setPic_path("应用自带的的图片资源前缀&_&：2130838620");
		datas.add(info);

		MassageBeen info1 = new MassageBeen();
		info1.setType("聊天");
		info1.setName("姓与名");
		info1.setMessnum(21);
		info1.setTime("下午 12:23");
		info1.setNote("一些消息的信息");
		info1.setPic_path("应用自带的的图片资源前缀&_&：2130838620");
		datas.add(info1);

		adapter.notifyDataSetChanged();
	}

	/**
	 * 返回上一层
	 * */
	public void back(View v) {
		LOG.d(TAG, "back");
		finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	@SuppressWarnings("unchecked")
	public <T> void onAsyncResult(DJResult<T> result) {
		if (result == null) {
			return;
		}
		switch (result.getFlag()) {
		case FLAG_FANS:
		case FLAG_FOLLOW:
			if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
				List<Friend> list = (List<Friend>) result.getData();
				// The server puts the page number in the message field; a non-numeric value makes
				// parseInt throw.
				page = Integer.parseInt(result.getMsg());
				if (page == Constants.FIRST_PAGE) {
					datas.clear();
				}
				if (!isLast) {
					for (Friend o : list) {
						datas.add(new MassageBeen(o, "聊天", o.getUnreadNumber()));
					}
				}
				adapter.notifyDataSetChanged();
				// A page value of -1 is treated as "no further pages".
				if (page == -1) {
					isLast = true;
				} else {
					isLast = false;
				}
			} else {
				// On failure the list is left as it was and the server's message is shown.
				Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

	public void onProgressUpdate(Integer progress) {
	}

}
