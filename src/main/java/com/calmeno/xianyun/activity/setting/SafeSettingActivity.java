/*
 * Shows the phone number and an email entry, and opens PhoneSettingActivity or
 * EmailSettingActivity. It needs a UserInfo in the "userinfo" extra and finishes at once without
 * one. The same uInfo is handed to the email screen, which is started for a result. When that
 * screen returns code 1, the returned UserInfo replaces uInfo and is passed on with result code 1,
 * so SettingActivity receives it in turn.
 */
package com.calmeno.xianyun.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.entity.UserInfo;

/**
 * 安全设置界面
 */
public class SafeSettingActivity extends DJActivity {

    /**
     * TAG
     */
    public static final String TAG = SafeSettingActivity.class.getSimpleName();
    /**
     * 用户信息
     */
    private UserInfo uInfo;
    /**
     * REQUEST
     */
    private final int REQUEST_EMAIL = 1;
    /**
     * 手机号码显示
     */
    private TextView phone_tv;
    /**
     * 邮箱显示
     */
    private TextView email_tv;

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safesetting);
        LOG.d(TAG, "onCreate");
        uInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        // Without a UserInfo the screen closes, so emailSetting never passes null on.
        if(uInfo == null){
            LOG.d(TAG, "uInfo null");
            finish();
            return;
        }


        phone_tv = (TextView) findViewById(R.id.phone_tv);
        email_tv = (TextView) findViewById(R.id.email_tv);

        /**
         * 显示手机号和邮箱
         */
        DJApplication app = (DJApplication) getApplication();
        // The phone number comes from the app's current user, not from uInfo; the email row shows
        // a fixed prompt rather than the bound address.
        setPhoneNum(app.getCurrentUser().getLoginId());
        setEmailNum("点此进行设置");
    }

    /**
     * 设置手机号码显示
     * @param phone
     */
    private void setPhoneNum(String phone){
        setTextView(phone_tv, phone);
    }

    /**
     * 设置绑定邮箱显示
     * @param email
     */
    private void setEmailNum(String email){
        setTextView(email_tv, email);
    }

    /**
     * 返回按钮
     * @param v
     */
    public void back(View v){
        LOG.d(TAG, "back");
        finish();
    }

    /**
     * 手机号码设置
     * @param v
     */
    public void phoneSetting(View v){
        LOG.d(TAG, "phoneSetting");
        Intent intent = new Intent(this, PhoneSettingActivity.class);
        startActivity(intent);
    }

    /**
     * 邮箱设置界面
     * @param v
     */
    public void emailSetting(View v){
        LOG.d(TAG, "emailSetting");
        Intent intent = new Intent(this, EmailSettingActivity.class);
        intent.putExtra("userinfo",uInfo);
        // REQUEST_EMAIL ties the reply to this launch in onActivityResult.
        startActivityForResult(intent, REQUEST_EMAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. EmailSettingActivity sets code 1 only after a successful bind or
        // unbind, and a plain back press gives a cancelled result, so uInfo is kept.
        if(requestCode == REQUEST_EMAIL && resultCode == 1){
            uInfo = (UserInfo) data.getSerializableExtra("userinfo");
            Intent intent = new Intent();
            intent.putExtra("userinfo",uInfo);
            // The stored result reaches the caller only when this activity finishes.
            setResult(1, intent);
        }
    }

}
