/*
 * Second step of changing the phone number: it receives the new number from step 1 through the
 * MESS_PHONE extra, shows it, and sends the typed code with a changePhone request. When that
 * request succeeds under FLAG_CHANGE_PHONE, the current user's login id becomes the new number,
 * the user is passed to updateUser, and a message is shown. It reuses step 1's layout and replaces
 * its texts, size and gravity.
 */
package com.calmeno.xianyun.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.entity.User;

/**
 * 输入验证码界面
 */
public class ChangePhoneNumStep2Activity extends DJActivity implements IAsyncNotice {

	public static final String TAG = ChangePhoneNumStep2Activity.class.getSimpleName();
	
	/**
	 * Intent extra key under which step 1 puts the new number.
	 */
	public static final String MESS_PHONE = "号码";
	
	/**
	 * Matched in onAsyncResult to recognise the changePhone answer.
	 */
	private final int FLAG_CHANGE_PHONE = 1;
	
	private TextView textView1;
	private TextView textView2;
	private TextView confirm;
	private EditText editText;
	
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephonenum);
		LOG.d(TAG, "onCreate");
		
		Intent intent = getIntent();
		// The number is read only if the intent has extras; otherwise phone stays null.
		if (intent.getExtras() != null) {
			phone = intent.getStringExtra(MESS_PHONE);
			LOG.d(TAG, "phone:" + phone);
		}
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("请输入验证码：");
		
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setText("新的手机号：" + phone);
		// The shared layout's second line is restyled here to 14sp and centred.
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView2.setGravity(Gravity.CENTER);
		
		confirm = (TextView) findViewById(R.id.textView3);
		confirm.setText("确定");
		
		editText = (EditText) findViewById(R.id.editText);
		editText.setHint("验证码");
		
	}
	
	public void confirm(View v) {
		// The code is sent exactly as typed; no format check happens on this screen.
		String yzm = editText.getText().toString();
		LOG.d(TAG, "confirm:" + yzm);
		DJApplication djApplication = (DJApplication) getApplication();
		// An exception while building or sending the request is printed and reported by a toast,
		// and no request goes out.
		try {
			UserAPI userAPI = new UserAPI(this);
			userAPI.changePhone(FLAG_CHANGE_PHONE, djApplication.getCurrentUser(), phone, yzm);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "接口异常", 0).show();
		}
	}
	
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
		// A null result or an unknown flag is ignored.
		if (result != null)
		{
			switch (result.getFlag())
			{
			case FLAG_CHANGE_PHONE :
				if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
                    // On success the stored user keeps the new number and a message is shown;
                    // this activity does not close itself.
                    DJApplication djApplication = (DJApplication) getApplication();
                    User user = djApplication.getCurrentUser();
                    // The login id changes only after the server reports success, so a failed
                    // attempt leaves the stored user as it was.
                    user.setLoginId(phone);
                    djApplication.updateUser(user);
                    showMess("修改手机号成功！");
                } else {
                    Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;
			}
		}
	}

	@Override
	public void onProgressUpdate(Integer progress) { }
}
