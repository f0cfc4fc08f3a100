/*
 * Settings screen for a single chat partner, who arrives as the serialized "friend" extra; without
 * that extra the screen closes at once. A switch pins or unpins the conversation, writing the
 * friend's top value (1 on, 0 off) through FriendDao on a new thread for each toggle. Clearing
 * history first shows a confirmation popup at the bottom and dims the window while it is open.
 * Confirming deletes the stored messages and blanks the friend's recent-message summary. Report
 * opens ReportActivity with a UserInfo built from the same friend.
 */
package com.calmeno.xianyun.activity.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.Switch;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.dao.MessageDao;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.UserInfo;

/**
 * 聊天设置
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class ChatSettingActivity extends DJActivity {
	public static final String TAG = ChatSettingActivity.class.getName();

	private Switch mess_set_switch;//聊天置顶
	// False only between a programmatic setChecked and the change callback it produces; that
	// callback resets it to true and skips saving, so showing the stored state does not write it
	// back.
	private boolean mess_set_cando = true;
	
	private DJApplication mApp;
	private Friend friend;
	private boolean hasClearHistory = false; // 是否已经清空过聊天记录的标识
	
	// Holds the latest confirmation popup; dismissPW dismisses it and clears the field.
	private PopupWindow popupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatsetting);
		LOG.d(TAG, "onCreate");
		
		//intent参数
		friend = (Friend) getIntent().getSerializableExtra("friend");
		if(friend == null) {
			LOG.e(TAG, "friend null");
			finish();
		}else {
			mApp = (DJApplication) getApplication();
			mess_set_switch = (Switch) findViewById(R.id.mess_set_switch);
			mess_set_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//置顶设置
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!mess_set_cando) {
						mess_set_cando = true;
						return;
					}
					switchMess(mess_set_switch.getId(), isChecked);
				}

			});
			// A friend with no top value is treated as pinned (1), so the switch starts checked
			// exactly when top is 1.
			if(friend.getTop()==null) {
				friend.setTop(1);
			}
			set_switch_messset_state(friend.getTop()==1);
			
		}
	}

	/** 设置聊天消息 */
	private void switchMess(int vid, boolean check) {
		switch (vid) {
		case R.id.mess_set_switch:
			if (check) {
				LOG.d(TAG, "消息置顶-开");
				new Thread(new Runnable() {
					public void run() {
						FriendDao fd = new FriendDao(mApp);
						friend.setTop(1);
						fd.save(friend);
					}
				}).start();
			} else {
				LOG.d(TAG, "消息置顶-关");
				new Thread(new Runnable() {
					public void run() {
						FriendDao fd = new FriendDao(mApp);
						friend.setTop(0);
						fd.save(friend);
					}
				}).start();
			}
			break;

		default:
			break;
		}
	}
	// Changes the switch only when the state differs, because setting the same state fires no
	// change callback and the cleared flag would then swallow the user's next real toggle.
	private void set_switch_messset_state(boolean state) {
		if (mess_set_switch.isChecked() != state) {
			mess_set_cando = false;
			mess_set_switch.setChecked(state);
		}
	}
	
	public void back(View v){
		LOG.d(TAG, "back");
		
		finish();
	}
	public void cleanMess(View v){
		LOG.d(TAG, "cleanMess");
		
		showPopupWindow(v);
	}
	public void report(View v){
		LOG.d(TAG, "report");
		
		Intent intent= new Intent(this, ReportActivity.class);
		UserInfo userinfo = new UserInfo(friend);
		intent.putExtra("userinfo", userinfo);
		startActivity(intent);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	// Runs on the UI thread after confirmation: deletes the messages between the current user and
	// this friend, then empties the recent message and zeroes its time so the conversation summary
	// no longer shows old content.
	private void clear() {
		LOG.d(TAG, "clear");
		
		// 删除消息
		MessageDao md = new MessageDao(this);
		md.deleteByUserAndFriend(mApp.getCurrentUser().getIdLong(), friend.getFriendId());
		// 更新友列表
		friend.setRecentMessage("");
		friend.setTime(0l);
		FriendDao fd = new FriendDao(this);
		fd.update(friend);
		hasClearHistory = true;
	}
	
	// The old popup is dismissed before the new one is shown, and the window is dimmed to 0.4 only
	// afterwards; in the other order, the old popup's dismiss listener would reset alpha to 1
	// while the new one is showing.
	public void showPopupWindow(View v) {
		getPopupWindow();
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.4f;
		getWindow().setAttributes(params);
	}
	private void getPopupWindow() {
		dismissPW();
		initPopuptWindow();
	}
	private void dismissPW(){
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	private void initPopuptWindow() {
		View view = getLayoutInflater().inflate(R.layout.chatactivity_clear, null, false);
		Button clear = (Button) view.findViewById(R.id.clear);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		// The true argument makes the popup focusable, so it takes focus while open.
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		
		popupWindow.setAnimationStyle(R.style.Goblin_Animation_PopupWindow);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity however the popup closes: cancel, confirm, a touch on its
				// content or a tap outside.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());//消失点外边

		// Touches that no child button consumes reach this listener and close the popup; returning
		// false leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPW();
				return false;
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LOG.d(TAG, "cancel");
				dismissPW();
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first so the dim is lifted, then deletes the history.
				dismissPW();
				clear();
			}
		});
	}
}
