/*
 * Shows a list of records passed in as a JSON array string, wrapping each parsed Record in a
 * MeWantStudyBeen kept in datas. The same datas list is handed to MeWantStudyListAdapter, so each
 * change made here is followed by notifyDataSetChanged. The adapter is built only on the first
 * window focus, once the screen width is known, so the edit, judgeEdit and result callbacks assume
 * that has already happened. Rows are added or replaced from MeWantStudyActivity results, and a
 * successful FLAG_DEL async result removes the deleted row.
 */
package com.calmeno.xianyun.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.entity.Record;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MeWantStudyListActivity extends DJActivity implements
		IAsyncNotice {
	public final static String TAG = MeWantStudyListActivity.class.getName();



	private MeWantStudyListAdapter adapter;
	private ListView listView;
	private TextView edit;
	private TextView title;

	private List<MeWantStudyBeen> datas = new ArrayList<MeWantStudyBeen>();

	
	/**
	 * Display width in pixels, read on first focus and passed to the adapter to size each row.
	 */
	private int disWidth;//屏幕宽度

	/**
	 * Makes onWindowFocusChanged create the adapter only once.
	 */
	private boolean initFirst = false;//是否首次加载

	private final static int RESULT_ADD    = 1;
	/**
	 * Request code for editing an existing row; package-visible because the adapter starts the
	 * edit screen with it.
	 */
	final static int RESULT_EDIT   = 2;


	/**为列表添加的，点“删除任务”*/
	public final static int FLAG_DEL=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mewantteach);

		LOG.d(TAG, "onCreate");
		// Each array element is parsed into a Record; a bad element stops parsing but keeps the
		// rows already added.
		String records = getIntent().getStringExtra("records");
		LOG.d(TAG, "records: "+records);
		if(records!=null && !"".equals(records)){
			try {
			
				JSONArray arr=new JSONArray(records);
				for(int i=0;i<arr.length();i++){
					datas.add(new MeWantStudyBeen(new Record(arr.getJSONObject(i))));
				}
				
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		
		listView = (ListView) findViewById(R.id.listView);
		edit = (TextView) findViewById(R.id.edit);
		title = (TextView) findViewById(R.id.title);
		title.setText("我想学");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Later focus changes, and focus losses, do nothing here.
		if(!initFirst&&hasFocus){
			initFirst=true;
			WindowManager wm=(WindowManager) getWindowManager();
			disWidth=wm.getDefaultDisplay().getWidth();
			adapter = new MeWantStudyListAdapter(this, datas,disWidth);
			listView.setAdapter(adapter);
		}
	}

	private void getDatas() {
		getTestDatas();
	}

	/**
	 * Replaces the list contents with three fixed sample entries and refreshes the adapter, which
	 * must already exist.
	 */
	private void getTestDatas() {
		datas.clear();
		MeWantStudyBeen info1 = new MeWantStudyBeen();
		info1.setClassName("羽毛球");
		info1.setClassDetail("需要可以接住羽毛球");
		info1.setClassPay("付出一些代价");
		datas.add(info1);

		MeWantStudyBeen info2 = new MeWantStudyBeen();
		info2.setClassName("游泳");
		info2.setClassDetail("需要学会狗爬式");
		info2.setClassPay("付出一些代价");
		datas.add(info2);

		MeWantStudyBeen info3 = new MeWantStudyBeen();
		info3.setClassName("裁缝");
		info3.setClassDetail("需要学会制作皇帝的新衣");
		info3.setClassPay("付出一些丝绸");
		datas.add(info3);
		
		adapter.notifyDataSetChanged();

	}

	/**添加任务 点经验+*/
	public void addTeach(View v) {
		LOG.d(TAG, "addTeach");
		
		Intent intent = new Intent(this,MeWantStudyActivity.class);
		startActivityForResult(intent, RESULT_ADD);
	}

	/** 编辑 */
	public void edit(View v) {
		LOG.d(TAG, "edit");

		// The button label doubles as the edit state: the edit label means delete mode is off, so
		// a tap turns it on for every row and shows the finish text, and the reverse.
		if (getResources().getString(
				R.string.PersonalHomeActivity_personmessage_edit).equals(
				edit.getText().toString())) {
			
			adapter.showDel(true);
			edit.setText(getResources().getString(
					R.string.PersonalHomeActivity_personmessage_editfinish));

		} else {
			
			adapter.showDel(false);
			edit.setText(getResources().getString(
					R.string.PersonalHomeActivity_personmessage_edit));

		}

	}
	
	
	/**判断是否无需操作就恢复编辑状态*/
	public boolean judgeEdit(){
		//当没有可以删除项并且，当前是编辑状态时
		if(getResources().getString(
				R.string.PersonalHomeActivity_personmessage_editfinish).equals(
				edit.getText().toString())&&!adapter.isHaveDel()){
			
			// Resets the label only when it shows the finish text and no row still shows its
			// delete button; a true result tells the adapter that edit mode has ended.
			edit.setText(getResources().getString(
					R.string.PersonalHomeActivity_personmessage_edit));
			
			return true;
		}
		
		return false;
		
	}

	/** 返回 */
	public void back(View v) {
		LOG.d(TAG, "back");
		finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}


	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		if (result != null) {
			switch (result.getFlag()) {
			case FLAG_DEL:
				if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
					
					// The data is a list of record ids; only the first id is used, and only the
					// first matching row is removed.
					List<Long> list=(List<Long>) result.getData();
					for(int i=0;i<datas.size();i++){
						if(datas.get(i).getRecordId()==list.get(0)){
							datas.remove(i);
							adapter.notifyDataSetChanged();
							break;
						}
							
					}

				
				} else {
					Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
				break;

			default:
				break;
			}
		}
	}


	@Override
	public void onProgressUpdate(Integer s) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 1 is handled; both branches read the Record from the "record" extra.
		if (resultCode == 1) {

			
			if(requestCode==RESULT_ADD){
				//添加
				Record record = (Record) data
						.getSerializableExtra("record");
				datas.add(new MeWantStudyBeen(record));

			} else if (requestCode == RESULT_EDIT) {
				//编辑
				Record record = (Record) data
						.getSerializableExtra("record");
				
				// Replaces the row whose id matches; if none matches, the list stays as it was.
				for(int i=0;i<datas.size();i++){
					if(datas.get(i).getRecordId()==record.getId()){
						datas.set(i, new MeWantStudyBeen(record));
						break;
					}
				}
				
			}
			
			adapter.notifyDataSetChanged();

		}
	}

}
