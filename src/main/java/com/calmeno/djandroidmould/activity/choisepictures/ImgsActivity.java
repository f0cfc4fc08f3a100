/*
 * Shows the pictures of one folder in a grid and keeps the chosen paths in filelist. onCreate
 * reads the FileTraversal passed under "data" and gives ImgsAdapter onItemClickClass as its tap
 * handler. Each tap toggles both the tapped CheckBox and the adapter's checked state for that
 * position; in single-choice mode, a new pick unchecks and drops the previous one, which is
 * tracked by lastCheckBox and lastPosition. sendfiles hands filelist to the live
 * ImgFileListActivity and finishes.
 */
package com.calmeno.djandroidmould.activity.choisepictures;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.choisepictures.ImgsAdapter.OnItemClickClass;
import com.calmeno.xianyun.R;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class ImgsActivity extends DJActivity {
	private static final String TAG = "ImgsActivity";
	private GridView imgGridView;
	private ImgsAdapter imgsAdapter;
	/**
	 * Together with lastPosition, records the most recently checked item; null means nothing is
	 * checked.
	 */
	private CheckBox lastCheckBox;
	private int lastPosition = 0;
	private Bundle bundle;
	private FileTraversal fileTraversal;
	private ArrayList<String> filelist;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);

		imgGridView = (GridView) findViewById(R.id.gridView1);
		bundle = getIntent().getExtras();
		// The activity must be started with a FileTraversal extra under "data"; without it the
		// next line fails.
		fileTraversal = bundle.getParcelable("data");
		imgsAdapter = new ImgsAdapter(this, fileTraversal.filecontent,
				onItemClickClass);
		imgGridView.setAdapter(imgsAdapter);
		filelist = new ArrayList<String>();
	}

	OnItemClickClass onItemClickClass = new OnItemClickClass() {
		@Override
		public void OnItemClick(View v, int Position, CheckBox checkBox) {
			String filapath = fileTraversal.filecontent.get(Position);
			// Unchecking removes the path and also clears the adapter state at lastPosition, which
			// in single-choice mode is this same item, and then forgets the tracked item.
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				imgsAdapter.setCheckBoxClick(Position, false);
				filelist.remove(filapath);
				LOG.d(TAG, "已选择(" + filelist.size() + ")张");
				if (lastCheckBox != null) {
					imgsAdapter.setCheckBoxClick(lastPosition, false);
				}
				lastCheckBox = null;
			} else {
				try {
					checkBox.setChecked(true);
					imgsAdapter.setCheckBoxClick(Position, true);

					LOG.i(TAG, "choise position->" + Position);
					filelist.add(filapath);
					// single choice: drop the previously selected picture
					if (lastCheckBox != null && ImgFileListActivity.SINGLECHOICE) {
						lastCheckBox.setChecked(false);
						imgsAdapter.setCheckBoxClick(lastPosition, false);
						// Example: tap 2 and then 5, and filelist goes from [path2] to [path2,
						// path5] and then to [path5], with lastPosition set to 5.
						String lastfilapath = fileTraversal.filecontent
								.get(lastPosition);
						filelist.remove(lastfilapath);
					}
					lastPosition = Position;
					lastCheckBox = checkBox;
					LOG.d(TAG, "已选择(" + filelist.size() + ")张");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Replaces the tracked checkbox but leaves lastPosition as it was.
	 */
	public void setCheckBox(CheckBox checkBox) {
		lastCheckBox = checkBox;
	}

	public void back(View view) {
		LOG.d(TAG, "back");
		finish();
	}

	/**
	 * With nothing chosen a toast is shown and the screen stays open.
	 */
	public void sendfiles(View view) {
		LOG.d(TAG, "filelist.size():" + filelist.size());
		if (filelist.size() < 1) {
			Toast.makeText(this, getString(R.string.choice_pic),
					Toast.LENGTH_SHORT).show();
		} else {
			// If the folder list screen is already gone, the selection is dropped, but this screen
			// still closes.
			if (ImgFileListActivity.getInstance() != null) {
				ImgFileListActivity.getInstance().setRusult(filelist);

			}
			finish();
		}
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

}
