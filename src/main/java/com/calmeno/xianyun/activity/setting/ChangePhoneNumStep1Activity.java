package com.calmeno.xianyun.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.utils.DJFormatUtils;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.UserAPI;

/**
 * 弹出更换手机号，输入号码，下一步
 * 需要跳转到验证码界面，短信给选择的号码
 */
public class ChangePhoneNumStep1Activity extends DJActivity implements IAsyncNotice {
	
	public static final String TAG = ChangePhoneNumStep1Activity.class.getSimpleName();
	
	private final int FLAG_GET_CHECKCODE = 1;
	
	private TextView textView1;
	private TextView textView2;
	private TextView confirm;
	private EditText editText;
	
	private DJApplication mApp;
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephonenum);
		LOG.d(TAG, "onCreate");

		mApp = (DJApplication) getApplication();
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("新手机号：");
		
		textView2 = (TextView) findViewById(R.id.textView2);
		// Shows the current login id so the user can compare it with the new number.
		textView2.setText("更换手机号后，下次登陆您需用新手机号登陆。\n当前手机号：" + mApp.getCurrentUser().getLoginId());
		
		confirm = (TextView) findViewById(R.id.textView3);
		confirm.setText("下一步");
		
		editText = (EditText) findViewById(R.id.editText);
		editText.setHint("请输入新手机号");
	}
	
	/**
	 * Checks the number's format. If a code was requested within the last 3 minutes (180,000 ms),
	 * it goes straight to step 2 without asking for another SMS, so coming back from step 2 does
	 * not send a new one. The timestamp lives in the application object; the skip holds only for
	 * the number the code was sent to here.
	 */
	/** The number that the last code was sent to from this screen. */
	private String codePhone;

	public void confirm(View v) {
		phone = editText.getText().toString();
		LOG.d(TAG, "confirm:" + phone);
		
		// 格式判断
		if (!DJFormatUtils.isPhoneNumber(phone))
		{
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "您输入的手机格式有误", 0).show();
		}
		else
		{
			// 已经获取过了，直接下一步，未获取时，进行接口验证,如果验证码刚刚失效，则又要重新获取
			// 计算按返回键从下一个界面返回的时候，上次接口访问时间戳的差值，是否在允许范围内
			if (phone.equals(codePhone) && (System.currentTimeMillis() - mApp.getLastGetCheckCodeTime()) < Constants.GET_CHECKCODE_INTERVAL) {
			    // 允许范围内，直接跳到输入验证码的界面
				Intent intent = new Intent(this, ChangePhoneNumStep2Activity.class);
				intent.putExtra(ChangePhoneNumStep2Activity.MESS_PHONE, phone);
				startActivity(intent);
			} else {
				UserAPI userAPI = new UserAPI(this);
				// The reply arrives in onAsyncResult under FLAG_GET_CHECKCODE.
				userAPI.checkCode(phone, FLAG_GET_CHECKCODE);
			}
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
		if (result != null)
		{
			switch (result.getFlag())
			{
				case FLAG_GET_CHECKCODE :
					if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
						// The timestamp is recorded only on success, so a failed request does not
						// start the 3-minute window.
						mApp.setLastGetCheckCodeTime(System.currentTimeMillis());
						codePhone = phone;
						// 跳转到输入验证码的界面
						Intent intent = new Intent(this, ChangePhoneNumStep2Activity.class);
						// Uses the phone field set in confirm when the request was sent.
						intent.putExtra(ChangePhoneNumStep2Activity.MESS_PHONE, phone);
						startActivity(intent);
					} else {
						Toast.makeText(this, result.getMsg(), 0).show();
					}
					break;
			}
		}
	}

	@Override
	public void onProgressUpdate(Integer progress) { }
	
}
