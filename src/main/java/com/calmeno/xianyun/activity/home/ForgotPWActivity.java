/*
 * Resets a password by phone number. send_yzm checks the number format and requests a verification
 * code, with sendTime limiting how often it can be asked for. confirm checks the number and that
 * the password is non-empty, then submits both with the entered code. Both requests go through
 * UserAPI with this activity as the IAsyncNotice, and onAsyncResult tells the two replies apart by
 * the flag each request passed in.
 */
package com.calmeno.xianyun.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.utils.DJFormatUtils;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.UserAPI;

public class ForgotPWActivity extends DJActivity implements IAsyncNotice {

	public static final String TAG = ForgotPWActivity.class.getName();
	/**
	 * Each flag comes back through DJResult.getFlag, which lets onAsyncResult route the reply.
	 */
	private final int FLAG_CHECKCODE = 1;// 发送验证码
	private final int FLAG_CHANGE = 2;// 发送修改密码
	private EditText telphoneNum;
	private EditText passwNum;
	private EditText yzm;
	/**
	 * Zero means no code has been requested in this activity instance yet, which skips the wait
	 * check.
	 */
	private long sendTime = 0;

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpw);
		LOG.d(TAG, "onCreate");
		telphoneNum = (EditText) findViewById(R.id.telphoneNum);
		passwNum = (EditText) findViewById(R.id.passwNum);
		yzm = (EditText) findViewById(R.id.yzm_t);
	}

	// 返回
	public void back(View v) {
		LOG.d(TAG, "back");
		finish();
	}

	// 确认按钮
	public void confirm(View v) {
		String phonestr = telphoneNum.getText().toString();
		String passwNumstr = passwNum.getText().toString();
		String yzmstr = yzm.getText().toString();
		LOG.d(TAG, "confirm-手机号：" + phonestr);

		// Checks run in order: phone format first, then password presence. Only when both pass is
		// the change request sent with FLAG_CHANGE.
		if (DJFormatUtils.isPhoneNumber(phonestr)) {
			if (TextUtils.isEmpty(passwNumstr)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// 访问网络
				try {
					new UserAPI(this).changePassword(FLAG_CHANGE, phonestr,
							passwNumstr, yzmstr);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

		} else {
			Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
		}

	}

	// 发送验证码按钮
	public void send_yzm(View v) {
		LOG.d(TAG, "send_yzm");
		String phonestr = telphoneNum.getText().toString();
		if (DJFormatUtils.isPhoneNumber(phonestr)) {
			// A new code is refused while fewer than Constants.GET_CHECKCODE_INTERVAL milliseconds
			// have passed since the last request. sendTime is updated only after a request is
			// sent, so an invalid number never starts the wait.
			if (sendTime != 0
					&& (System.currentTimeMillis() - sendTime < Constants.GET_CHECKCODE_INTERVAL)) {
				Toast.makeText(this, "请稍等。。。", Toast.LENGTH_SHORT).show();
				return;
			}
			new UserAPI(this).checkCode(phonestr, FLAG_CHECKCODE);
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The button's window token identifies the window whose soft keyboard should close.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			sendTime = System.currentTimeMillis();

		} else {
			Toast.makeText(this, "注册手机号格式有误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onProgressUpdate(Integer progress) {
	}

	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		// For a code request, the server message is toasted whatever the status. For a change
		// request, success calls showMessFinish; any other status toasts the server message and
		// leaves the form open.
		if (result != null) {
			switch (result.getFlag()) {
			case FLAG_CHECKCODE:
				result.getStatus();
				if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {

				}
				Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
				break;
			case FLAG_CHANGE:
				if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {

					showMessFinish("密码修改成功");

				} else {
					Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}

	}

}
