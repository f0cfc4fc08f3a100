/*
 * Shows a list that grows by five numbered rows each time the user taps a footer row. getData
 * builds the next batch in tempdatas, and two seconds later, on the main thread, appends it to
 * datas, which the adapter shares, and refreshes the list. The isLoading flag blocks further taps
 * while a batch is pending, and the footer text switches between idle and loading.
 */
package com.calmeno.djandroidmould.activity.listviewrefresh;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class ClickToRefreshListViewActivity extends DJActivity {
	public static final String TAG = "ClickToRefreshListViewActivity";
	private TextView title_textView;
	private ListView listView1;
	private ClickToRefreshListViewAdapter adapter;
	/**
	 * The adapter holds this same list, so appending to it and calling notifyDataSetChanged is
	 * enough to show new rows.
	 */
	private List<Map<String, String>> datas=new ArrayList<Map<String, String>>();
	private List<Map<String, String>> tempdatas=new ArrayList<Map<String, String>>();
	private boolean isLoading=false;
	private View loadView;
	private TextView loadTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clicktorefresh);
		title_textView=(TextView) findViewById(R.id.title_textView);
		title_textView.setText("点击刷新");

		adapter=new ClickToRefreshListViewAdapter(this, datas);
		
		listView1=(ListView) findViewById(R.id.listView1);
		listView1.setEmptyView(findViewById(R.id.empty));//设置空数据时显示的界面
		loadView = getLayoutInflater().inflate(R.layout.clicktoreflesh_item_load, null);
		loadTV = (TextView) loadView.findViewById(R.id.textView1);
		// The footer is added before setAdapter, which older Android releases require.
		listView1.addFooterView(loadView);
		loadTV.setText("点击加载更多...");
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LOG.d(TAG, "onItemClick:"+position);
				// With no header views, positions 0 to datas.size()-1 are data rows, so any
				// position at or past datas.size() is the footer; with 10 rows loaded, the footer
				// is position 10 and taps on rows 0 to 9 load nothing.
				if(!isLoading && position>=datas.size()){
					isLoading=true;
					getData();
					loadTV.setText("正在加载...");
				}
			}
		});
		
		getData();
	}
	
	private void getData(){
		LOG.d(TAG, "getData");
		tempdatas.clear();
		for(int i=0;i<5;i++){
			Map<String, String> data=new HashMap<String, String>();
			// Titles continue from the current size: with 5 rows loaded, this batch is numbered 6
			// through 10.
			data.put("title", "标题："+(datas.size()+i+1));
			tempdatas.add(data);
		}
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				datas.addAll(tempdatas);
				adapter.notifyDataSetChanged();
				isLoading=false;
				loadTV.setText("点击加载更多...");
			}
		}, 2000);
	}
	@Override
	protected String getTAG() {
		return TAG;
	}
}
