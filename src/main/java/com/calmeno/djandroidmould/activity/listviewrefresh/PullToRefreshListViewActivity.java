/*
 * Shows a pull-to-refresh list in which a pull in either direction appends five more numbered rows
 * after a two-second delay. getData fills tempdatas, then a Handler posted to the main thread
 * appends them to datas, which the adapter shares, refreshes the list and ends the pull's
 * refreshing state. One batch is also requested at the end of onCreate, so the list starts with
 * five rows.
 */
package com.calmeno.djandroidmould.activity.listviewrefresh;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PullToRefreshListViewActivity extends DJActivity {
	public static final String TAG = "PullToRefreshListViewActivity";
	private TextView title_textView;
	private PullToRefreshListView listView1;
	private ClickToRefreshListViewAdapter adapter;
	private List<Map<String, String>> datas=new ArrayList<Map<String, String>>();
	private List<Map<String, String>> tempdatas=new ArrayList<Map<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pulltorefresh);
		title_textView=(TextView) findViewById(R.id.title_textView);
		title_textView.setText("上下拉刷新");

		adapter=new ClickToRefreshListViewAdapter(this, datas);
		
		listView1 = (PullToRefreshListView) findViewById(R.id.listView1);
		// Mode.BOTH enables pulling from the top and from the bottom, so both callbacks of the
		// OnRefreshListener2 below can fire.
		listView1.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LOG.d(TAG, "下拉刷新");
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.d(TAG, "上拉刷新");
				getData();
			}
		});
		
		listView1.setAdapter(adapter);
		listView1.perShowLoadingPic();
		
		getData();
	}
	
	private void getData(){
		LOG.d(TAG, "getData");
		tempdatas.clear();
		for(int i=0;i<5;i++){
			Map<String, String> data=new HashMap<String, String>();
			// Numbering continues from the current size whichever way the user pulled: with 10
			// rows present, the new rows are 11 to 15.
			data.put("title", "标题："+(datas.size()+i+1));
			tempdatas.add(data);
		}
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				datas.addAll(tempdatas);
				adapter.notifyDataSetChanged();
				// Runs after the data change, so the list leaves its refreshing state only once
				// the new rows are in place.
				listView1.onRefreshComplete();
			}
		}, 2000);
	}
	
	@Override
	protected String getTAG() {
		return TAG;
	}
	
}
