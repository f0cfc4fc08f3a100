/*
 * Menu screen for another user's profile. It reads the user and the current block state from the
 * Intent and sends a block or unblock request through UserAPI when the menu asks. On a successful
 * reply it saves or deletes the local BlockInfo row. Each state change is written into the
 * activity result, so the screen that started this one sees the latest blocked value however it
 * closes.
 */
package com.calmeno.xianyun.activity.otherpersonalhome;

import org.json.JSONException;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.SharePopupWindow;
import com.calmeno.xianyun.activity.chat.ReportActivity;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.dao.BlockInfoDao;
import com.calmeno.xianyun.entity.BlockInfo;
import com.calmeno.xianyun.entity.UserInfo;

/**
 * 他人主页的更多菜单：加入或移出黑名单、举报。收到 "userinfo" 和 "blocked"，返回时带回 "blocked"
 */
public class OPDataMessActivity extends DJActivity implements IAsyncNotice, SharePopupWindow.SharePopupWindowListioner {
	private static final String TAG = "OPDataMessActivity";
	/**
	 * Request flags that come back in DJResult.getFlag; onAsyncResult uses them to tell the two
	 * kinds of reply apart.
	 */
	private static final int FLAG_BLOCK = 1;
	private static final int FLAG_UNBLOCK = 2;

	private DJApplication app;
	private UserInfo uInfo;
	private boolean blocked;
	private TextView block_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opdatamess);
		app = (DJApplication) getApplication();
		uInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		if (uInfo == null) {
			finish();
			// Without a user there is nothing to show or act on; return stops the rest of the
			// setup.
			return;
		}
		blocked = getIntent().getBooleanExtra("blocked", false);
		setTextView((TextView) findViewById(R.id.title), uInfo.getName());
		block_state = (TextView) findViewById(R.id.block_state);
		showBlocked();
	}

	private void showBlocked() {
		block_state.setText(blocked ? "已加入黑名单" : "");
		Intent data = new Intent();
		data.putExtra("blocked", blocked);
		// The result is set again on every change, so backing out after a successful block still
		// reports blocked as true.
		setResult(RESULT_OK, data);
	}

	public void more(View v) {
		SharePopupWindow spw = new SharePopupWindow(this);
		spw.setSharePopupWindowListioner(this);
		spw.showPopupWindow(v);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void shareListioner(String type) {
		LOG.d(TAG, "shareListioner: " + type);
		try {
			if (SharePopupWindow.TYPE_HEIMINGDAN.equals(type)) {
				long id = Long.parseLong(uInfo.getUserId());
				// The current state decides which request goes out; blocked itself changes only
				// when a successful reply arrives.
				if (blocked) {
					new UserAPI(this).unBlock(FLAG_UNBLOCK, app.getCurrentUser(), id);
				} else {
					new UserAPI(this).block(FLAG_BLOCK, app.getCurrentUser(), id);
				}
			} else if (SharePopupWindow.TYPE_JUBAO.equals(type)) {
				Intent intent = new Intent(this, ReportActivity.class);
				intent.putExtra("userinfo", uInfo);
				startActivity(intent);
			} else if (SharePopupWindow.TYPE_FANHUI.equals(type)) {
				finish();
			} else {
				// Any other menu type only passes a message to showMessTime.
				showMessTime("暂不支持" + type);
			}
		} catch (JSONException e) {
			LOG.e(TAG, "shareListioner: " + e.getMessage());
		}
	}

	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		// On failure the local state and the database stay unchanged, and only the result's
		// message is passed on.
		if (result.getStatus() != DJResult.Status.SUCCESS.getCode()) {
			showMessTime(result.getMsg());
			return;
		}
		BlockInfoDao dao = new BlockInfoDao(this);
		long myId = app.getCurrentUser().getIdLong();
		if (result.getFlag() == FLAG_BLOCK) {
			// The saved row pairs this user with the current user's id, the same pair the unblock
			// branch looks up.
			dao.save(new BlockInfo(uInfo, myId));
			blocked = true;
		} else if (result.getFlag() == FLAG_UNBLOCK) {
			BlockInfo bi = dao.findByTargetIdAndUserId(Long.parseLong(uInfo.getUserId()), myId);
			// A missing local row is tolerated; the state still becomes unblocked.
			if (bi != null) {
				dao.delete(bi);
			}
			blocked = false;
		}
		// Runs for every successful reply, including one with an unexpected flag, which leaves
		// blocked unchanged.
		showBlocked();
		showMessTime(result.getMsg());
	}

	@Override
	public void onProgressUpdate(Integer progress) {
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
