/*
 * Shows a fans list. onCreate binds a MyFansAdapter to the datas list that this activity owns,
 * then fills that list with ten generated entries and notifies the adapter. The adapter keeps the
 * same list object, so refreshing means changing datas in place and calling notifyDataSetChanged,
 * not assigning a new list.
 */
package com.calmeno.xianyun.activity.fans;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.attention.MyAttentionBeen;
import com.calmeno.xianyun.activity.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class MyFansActivity extends DJActivity {

	public static final String TAG = SearchActivity.class.getSimpleName();
	private TextView title;

	private List<MyAttentionBeen> datas = new ArrayList<MyAttentionBeen>();
	private MyFansAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myattention);
		LOG.d(TAG, "onCreate");

		title = (TextView) findViewById(R.id.title);
		title.setText("我的粉丝");
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new MyFansAdapter(this, datas);
		listView.setAdapter(adapter);
		getDatas();
	}

	private void getDatas() {
		getTestDatas();
	}

	private void getTestDatas() {

		// Clearing first means a repeated call replaces the ten rows instead of appending ten
		// more.
		datas.clear();

		for (int i = 0; i < 10; i++) {
			MyAttentionBeen info = new MyAttentionBeen();
			if (i % 2 == 1) {
				info.setSex("女");
				info.setPic_path("应用自带的的图片资源前缀&_&：" + (2130838619));
			} else {
				info.setSex("男");
				info.setPic_path("应用自带的的图片资源前缀&_&：" + (2130838620));
			}
			info.setName("姓与名");
			info.setSchool("广西大学");
			// The star count cycles from 1 to 5: i=0 gives 1, i=4 gives 5, and i=5 gives 1 again.
			// The adapter lights that many of its five star images.
			info.setStar(i % 5 + 1);
			if (i % 4 == 0) {
				info.setState("在校");
			} else {
				info.setState("毕业");
			}
			info.setAge((i % 5 + 24) + "岁");
			info.setClassName1("数学");

			// When i is a multiple of 3 (0, 3, 6, 9), no second class name is set, so the adapter
			// shows empty text for it. i=1, 4, 7 get the first name and i=2, 5, 8 get the second.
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
