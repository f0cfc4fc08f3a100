/*
 * Shows the user's list of skills they want to teach, seeded from a JSON array in the "skills"
 * intent extra, and lets them add entries (at most three), edit them and delete them. The same
 * datas list is handed by reference to the adapter, so additions and removals made here are what
 * the list shows after notifyDataSetChanged. Deletes are sent by the adapter and come back
 * asynchronously to onAsyncResult under FLAG_DEL, while adds and edits return through
 * onActivityResult. The edit text view doubles as the edit-mode toggle: its label is compared with
 * string resources to tell which mode is on.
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
import com.calmeno.xianyun.entity.Skill;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我要教界面
 * 
 * 
 */
public class MeWantTeachActivity extends DJActivity implements IAsyncNotice {

	public static final String TAG = MeWantTeachActivity.class.getName();

	/**
	 * Flag that tags the delete request (sent by the adapter's DeleteClick) and is matched in
	 * onAsyncResult.
	 */
	public static final int FLAG_DEL = 1;

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell an add from an
	 * edit.
	 */
	private static final int RESULT_ADD = 1;
	private static final int RESULT_EDIT = 2;
	private ListView listView;
	private TextView edit;
	/**
	 * Same list instance the adapter holds, so both always see the same entries.
	 */
	private List<MeWantTeachBeen> datas = new ArrayList<MeWantTeachBeen>();
	private int disWidth;
	/**
	 * Set once the adapter is built, so later focus gains don't rebuild the list.
	 */
	private boolean initFirst = false;
	private MeWantTeachAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mewantteach);
		LOG.d(TAG, "onCreate");
		// A missing or empty extra leaves the list empty; if parsing fails partway, entries added
		// before the failing element are kept.
		String skills = getIntent().getStringExtra("skills");
		if (skills != null && !"".equals(skills)) {
			try {
				JSONArray arr = new JSONArray(skills);
				for (int i = 0; i < arr.length(); i++) {
					datas.add(new MeWantTeachBeen(new Skill(arr.getJSONObject(i))));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		listView = (ListView) findViewById(R.id.listView);
		edit = (TextView) findViewById(R.id.edit);

	}

	/**
	 * The adapter is only created on the first focus gain. edit() and judgeEdit() expect it to be
	 * set by then; onActivityResult only updates datas until it is.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// 用于第一次进入界面时加载后面编辑控件
		if (!initFirst) {
			if (hasFocus) {
				// 获取屏幕大小
				initFirst = true;// 防报错：解锁锁屏状态时也会触发该事件，从而造成重复绘制列表项
				WindowManager wm = this.getWindowManager();
				// The adapter sizes each row's content view to this screen width.
				disWidth = wm.getDefaultDisplay().getWidth();
				adapter = new MeWantTeachAdapter(this, datas, disWidth);
				listView.setAdapter(adapter);

			}
		}
	}

	public void addTeach(View v) {
		LOG.d(TAG, "addTeach");
		// With three entries already present only the message is shown and no screen opens.
		if (datas.size() >= 3) {
			showMess("最多只能录入3条信息");
		} else {
			Intent intent = new Intent(this, AddAndEditMeWantTeachActivity.class);
			startActivityForResult(intent, RESULT_ADD);
		}
	}

	/**
	 * 编辑
	 * 
	 * @param v
	 */
	public void edit(View v) {
		LOG.d(TAG, "edit");
		// Mode is read from the label: showing the "edit" string means enter delete mode and
		// relabel to "finish"; any other label leaves delete mode.
		if (getResources().getString(R.string.PersonalHomeActivity_personmessage_edit).equals(edit.getText().toString())) {
			adapter.showDel(true);
			edit.setText(getResources().getString(R.string.PersonalHomeActivity_personmessage_editfinish));
		} else {
			adapter.showDel(false);
			edit.setText(getResources().getString(R.string.PersonalHomeActivity_personmessage_edit));
		}
	}

	/**
	 * Returns true only when in delete mode and no row still shows its delete button, relabelling
	 * back to "edit" in that case; the adapter calls it after a row closes so the label follows
	 * the rows.
	 */
	public boolean judgeEdit() {
		boolean flag = false;
		if (getResources().getString(R.string.PersonalHomeActivity_personmessage_editfinish).equals(edit.getText().toString())) {
			if (!adapter.isHaveDel()) {
				edit.setText(getResources().getString(R.string.PersonalHomeActivity_personmessage_edit));
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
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
					// The data is read as a list of skill ids of which only the first is used; the
					// first row with an equal id is removed and the list redrawn.
					List<Long> list = (List<Long>) result.getData();
					for (int i = 0; i < datas.size(); i++) {
						if (datas.get(i).getSkillId().equals(list.get(0))) {
							datas.remove(i);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				} else {
					Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onProgressUpdate(Integer values) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; any other code, such as a cancel, leaves the list
		// unchanged.
		if (resultCode == 1) {
			if (requestCode == RESULT_ADD) {
				Skill skill = (Skill) data.getSerializableExtra("skill");
				datas.add(new MeWantTeachBeen(skill));
			} else if (requestCode == RESULT_EDIT) {
				Skill skill = (Skill) data.getSerializableExtra("skill");
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).getSkillId() == skill.getId()) {
						// The replacement row is built afresh from the returned skill, so its
						// showDel flag starts false.
						datas.set(i, new MeWantTeachBeen(skill));
						break;
					}
				}
			}

			// Before the first focus there is no adapter yet; it is made from datas then.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

}
