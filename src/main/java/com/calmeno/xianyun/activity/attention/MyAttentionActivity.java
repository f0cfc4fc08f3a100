/*
 * Shows the list of people being followed. The first time the window gains focus, it reads the
 * screen width, builds the row adapter over a list it shares with that adapter, and fills the list
 * with ten generated entries. Rows are sized from that width, and the adapter must exist before
 * the data step, which refreshes it.
 */
package com.calmeno.xianyun.activity.attention;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注列表界面
 */
public class MyAttentionActivity extends DJActivity {

	private ListView listView;
	public final static String TAG = MyAttentionActivity.class.getSimpleName();
	/**
	 * Passed by reference to the adapter, so the clear and adds here and the adapter's removals
	 * all act on this one list.
	 */
	private List<MyAttentionBeen> datas = new ArrayList<MyAttentionBeen>();
	private MyAttentionAdapter adapter;
	/** 第一次显示 */
	private boolean initFirst = false;

	private int disWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myattention);
		LOG.d(TAG, "onCreate");
		listView = (ListView) findViewById(R.id.listView1);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Setup runs only once, on the first focus gain; later focus changes skip it.
		if (!initFirst && hasFocus) {
			initFirst = true;
			// 获取屏幕宽度
			WindowManager wm = this.getWindowManager();
			disWidth = wm.getDefaultDisplay().getWidth();
			// Must be created before getDatas, which ends by calling notifyDataSetChanged on it.
			adapter = new MyAttentionAdapter(this, datas, disWidth);
			listView.setAdapter(adapter);
			getDatas();

		}
	}

	/**
	 * 获取数据
	 */
	private void getDatas() {
		getTestDatas();
	}

	/**
	 * 假数据
	 */
	private void getTestDatas() {
		datas.clear();
		for (int i = 0; i < 10; i++) {
			MyAttentionBeen info = new MyAttentionBeen();

			// Odd indices get the female values and even indices the male values.
			if (i % 2 == 1) {
				info.setSex("女");
				info.setPic_path("应用自带的的图片资源前缀&_&：2130838619");
			} else {
				info.setSex("男");
				info.setPic_path("应用自带的的图片资源前缀&_&：2130838620");
			}

			info.setName("姓与名");
			info.setSchool("广西大学");
			// Star count cycles from 1 to 5: i=0 gives 1, i=7 gives 3.
			info.setStar((i % 5) + 1);

			if (i % 4 == 0) {
				info.setState("在校");
			} else {
				info.setState("毕业");
			}

			// For example i=3 gives "27岁", and ages cycle from 24 to 28.
			info.setAge((24 + (i % 5)) + "岁");

			info.setClassName1("数学");
			// i%3==1 and i%3==2 get different second courses; multiples of 3 leave it unset, which
			// the adapter shows as empty text.
			if (i % 3 == 1) {
				info.setClassName2("挖矿采煤");
			} else if (i % 3 != 0) {
				info.setClassName2("英语");
			}
			info.setClassName4("挖矿");
			datas.add(info);
		}
		
		adapter.notifyDataSetChanged();
	}

	public void back(View v) {
		LOG.d(TAG, "back");
		finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
	
}
