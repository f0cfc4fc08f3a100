/*
 * Lists local picture folders and returns the chosen file paths to the screen that started it.
 * onCreate shows a progress dialog and starts LoadPicThread, which gets the folders from Util,
 * builds one map per folder in listdata and posts message 0. The handler then hides the dialog and
 * either binds the adapter or reports that nothing was found. Tapping a folder opens ImgsActivity
 * with that folder's FileTraversal, and ImgsActivity reaches back through the static instance to
 * call setRusult, which returns the paths under LISTKEY and finishes.
 */
package com.calmeno.djandroidmould.activity.choisepictures;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ImgFileListActivity extends DJActivity implements
		OnItemClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so ImgsActivity can find the live list screen; it
	 * is null once that screen is destroyed.
	 */
	private static ImgFileListActivity instance;
	private static final String TAG = "ImgFileListActivity";
	public static final String LISTKEY = "filelist";
	private Util util;
	private ListView listView;
	/**
	 * Filled by the loader thread and read on the UI thread only after message 0 arrives, when
	 * loading has finished.
	 */
	List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
	private ImgFileListAdapter listAdapter;
	private List<FileTraversal> locallist;
	/**
	 * Read by ImgsActivity: when true, checking a picture unchecks the one checked before it.
	 */
	public static final boolean SINGLECHOICE = true;
	public static final boolean CHOICEVIDEO = false;// 是否支持选择视频

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgfilelist);
		instance = this;
		listView = (ListView) findViewById(R.id.listView1);
		util = new Util(this);
		showPDialog(getString(R.string.load_data_mess));
		LoadPicThread loadPicThread = new LoadPicThread();
		loadPicThread.start();
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	public static ImgFileListActivity getInstance() {
		return instance;
	}

	/**
	 * Returns the paths under LISTKEY with RESULT_OK and closes this screen.
	 */
	public void setRusult(ArrayList<String> filelist) {
		Intent data = new Intent();
		data.putStringArrayListExtra(LISTKEY, filelist);
		setResult(RESULT_OK, data);
		finish();
	}

	private class LoadPicThread extends Thread {
		@Override
		public void run() {
			try {
				locallist = util.LocalImgFileList();
				if (locallist != null) {
					for (int i = 0; i < locallist.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						// Example: a folder of 12 files gives "12" followed by the pic_unit text,
						// and its first file becomes the cover image. A folder with an empty list
						// makes get(0) throw; the catch below ends the loop and keeps the folders
						// already added.
						map.put("filecount", locallist.get(i).filecontent
								.size() + getString(R.string.pic_unit));
						map.put("imgpath", locallist.get(i).filecontent.get(0));
						map.put("filename", locallist.get(i).filename);
						listdata.add(map);
					}
				}
			} catch (Exception e) {
				// After any failure control still reaches the message below, so the progress
				// dialog is always hidden.
				LOG.d(TAG, "handler-Exception:" + e.getMessage());
				e.printStackTrace();
			}

			// Removing a pending message first means the UI step runs once for this load.
			handler.removeMessages(0);
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it is bound to the
	 * main looper and handleMessage can touch views.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					missPDialog();
					// With no folders the adapter is never bound; showMessFinish is called with
					// the no-pictures text instead.
					if (listdata.size() < 1) {
						showMessFinish(getString(R.string.no_pic_mess));
						break;
					}
					listAdapter = new ImgFileListAdapter(
							ImgFileListActivity.this, listdata);
					listView.setAdapter(listAdapter);
					listView.setOnItemClickListener(ImgFileListActivity.this);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				LOG.d(TAG, "handler-Exception:" + e.getMessage());
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ImgsActivity.class);
		Bundle bundle = new Bundle();
		// position indexes locallist directly because listdata was built from it in the same
		// order.
		bundle.putParcelable("data", locallist.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void back(View view) {
		LOG.d(TAG, "back");
		finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

}
