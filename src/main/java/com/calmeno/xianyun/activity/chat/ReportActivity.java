/*
 * Lets the user report another user, who must arrive as the "userinfo" extra or the screen closes
 * at once. Six checkboxes act as a single choice of reason. mess opens ChatActivity so the user
 * can pick messages, and the picks come back through onActivityResult into reportList. confirm
 * sends the reason number and the picked messages through UserAPI under FLAG_REPORT, and
 * onAsyncResult handles the reply.
 */
package com.calmeno.xianyun.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.ReportInfo;
import com.calmeno.xianyun.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;

public class ReportActivity extends DJActivity implements IAsyncNotice {

	public static final String TAG = ReportActivity.class.getName();
	/**
	 * The order matters: index i labels textView[i], pairs with checkBox[i] and is sent as reason
	 * i + 1.
	 */
	private static final String[] ReportReason = { "色情低俗", "广告骚扰", "敏感问题",
			"传播谣言", "金钱欺诈", "违法犯罪" };
	private UserInfo uInfo;
	private TextView[] textView;
	private CheckBox[] checkBox;
	/**
	 * Starts empty and is replaced as a whole by each result from the chat picker.
	 */
	private ArrayList<ReportInfo> reportList = new ArrayList<ReportInfo>();// 选中的消息
	// 传过来的这条消息，展示给Activity去选择，并把选中的消息带回来

	private TextView textView9;

	private DJApplication mApp;

	/**
	 * Request code for the chat picker; onActivityResult ignores any other code.
	 */
	private final int RESULT_PICKUP_MSG = 1;
	/**
	 * Passed to reportUser and matched again in onAsyncResult to recognise the reply.
	 */
	private final int FLAG_REPORT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		LOG.d(TAG, "onCreate");
		mApp = (DJApplication) this.getApplication();

		uInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");

		if (uInfo != null) {

			textView9 = (TextView) findViewById(R.id.textView9);
			// Always shows 0 here, since no messages have been picked yet.
			textView9.setText(reportList.size() + "条消息");

			textView = new TextView[6];
			textView[0] = (TextView) findViewById(R.id.textView1);
			textView[1] = (TextView) findViewById(R.id.textView2);
			textView[2] = (TextView) findViewById(R.id.textView3);
			textView[3] = (TextView) findViewById(R.id.textView4);
			textView[4] = (TextView) findViewById(R.id.textView5);
			textView[5] = (TextView) findViewById(R.id.textView6);

			checkBox = new CheckBox[6];
			checkBox[0] = (CheckBox) findViewById(R.id.checkBox1);
			checkBox[1] = (CheckBox) findViewById(R.id.checkBox2);
			checkBox[2] = (CheckBox) findViewById(R.id.checkBox3);
			checkBox[3] = (CheckBox) findViewById(R.id.checkBox4);
			checkBox[4] = (CheckBox) findViewById(R.id.checkBox5);
			checkBox[5] = (CheckBox) findViewById(R.id.checkBox6);

			for (int i = 0; i < 6; i++) {
				setTextView(textView[i], ReportReason[i]);
			}

			// Checking a box unchecks all the others, so at most one reason stays checked.
			// Unchecking the current box leaves none checked, which confirm allows.
			for (CheckBox cb : checkBox) {
				cb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						if (cb.isChecked()) {
							for (CheckBox c : checkBox) {// 遍历组件
								if (c.getId() != cb.getId()) {
									c.setChecked(false);
								}
							}
						}
					}
				});
			}
		} else {
			LOG.e(TAG, "uInfo null");
			finish();
		}
	}

	public void back(View v) {
		LOG.d(TAG, "back");
		finish();
	}

	public void confirm(View v) {
		LOG.d(TAG, "confirm");

		// Stays 0 when no box is checked. For example, with the third box checked the loop stops
		// at i = 2 and sends 3.
		int reason = 0;
		for (int i = 0; i < 6; i++) {
			if (checkBox[i].isChecked() == true) {
				LOG.d(TAG, "举报原因：" + ReportReason[i]);
				reason = i + 1;
				break;
			}
		}
		// At least one picked message is required, but a reason is not.
		if (reportList != null && reportList.size() != 0) {

			// The message text of each pick is collected into a JSON array and sent as a single
			// string.
			JSONArray arr = new JSONArray();

			for (ReportInfo ri : reportList) {
				arr.put(ri.getMessage());
			}

			// Any exception, including a NumberFormatException from a non-numeric user id, only
			// shows a toast.
			try {
				UserAPI api = new UserAPI(this);
				api.reportUser(FLAG_REPORT, mApp.getCurrentUser(),
						Long.parseLong(uInfo.getUserId()), reason,
						arr.toString());
			} catch (Exception e) {
				Toast.makeText(this, "接口异常", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "请选择一条聊天记录", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hands the current picks to the chat picker so it can show them. Its answer comes back under
	 * RESULT_PICKUP_MSG.
	 */
	public void mess(View v) {
		LOG.d(TAG, "mess " + uInfo.getUserId());
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("类型", "举报");

		// The Friend is built from the reported user and the current user's id.
		intent.putExtra("friend", new Friend(uInfo, Long.valueOf(mApp.getCurrentUser().getIdLong())));
		intent.putParcelableArrayListExtra("reportList", reportList);
		startActivityForResult(intent, RESULT_PICKUP_MSG);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the chat picker's answer carries picks; back from it brings none.
		if (requestCode != RESULT_PICKUP_MSG || resultCode != RESULT_FIRST_USER || data == null) {
			return;
		}
		// The returned list replaces the earlier picks rather than adding to them, and the count
		// label is then refreshed.
		reportList = data.getParcelableArrayListExtra("reportList");

		textView9.setText(reportList.size() + "条消息");
	}

	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		// A null result is ignored, and only FLAG_REPORT replies are acted on.
		if (result != null) {

			switch (result.getFlag()) {
				case FLAG_REPORT:
					// On success showMessFinish is called with a success message. Any other status
					// shows the message the server returned.
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						showMessFinish("举报成功");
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

	/**
	 * Progress is ignored; the report call only reports its final result.
	 */
	@Override
	public void onProgressUpdate(Integer progress) {
	}

}
