/*
 * Main settings menu. It needs a UserInfo in the "userinfo" extra, shows the app's version name,
 * and opens the safety, notification and privacy screens. Only the safety screen gets uInfo and is
 * started for a result. A reply with code 1 replaces uInfo with the returned copy, so later
 * launches of the safety screen carry the updated email. logout calls DJApplication.logout and
 * opens LoginActivity with the TEACHER_LIST after-login code.
 */
package com.calmeno.xianyun.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.home.LoginActivity;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.enums.AfterLogin;

/**
 * 设置界面
 */
public class SettingActivity extends DJActivity {

    /**
     * TAG
     */
    public static final String TAG = SettingActivity.class.getName();

    /**
     * 用户信息
     */
    private UserInfo uInfo;
    /**
     * REQUEST
     */
    private final int REQUEST_SAFE_SETTING = 1;
    /**
     * 版本
     */
    private TextView versionTV;

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        LOG.d(TAG, "onCreate");
        uInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        // A missing UserInfo closes the screen, so safeSetting never forwards null.
        if(uInfo == null){
            LOG.d(TAG, "uInfo null");
            finish();
            return;
        }

        versionTV = (TextView) findViewById(R.id.version);

        versionTV.setText(getVersion());
    }

    /**
     * Reads the versionName of this package with flags 0; on any exception it returns "", which
     * leaves the label empty.
     */
    public String getVersion() {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 安全设置界面
     * @param v
     */
    public void safeSetting(View v){
        LOG.d(TAG, "safeSetting");
        Intent intent = new Intent(this, SafeSettingActivity.class);
        intent.putExtra("userinfo",uInfo);
        startActivityForResult(intent, REQUEST_SAFE_SETTING);
    }

    /**
     * 通知设置界面
     * @param v
     */
    public void notiSetting(View v){
        LOG.d(TAG, "notiSetting");
        Intent intent = new Intent(this, NotiSettingActivity.class);
        startActivity(intent);
    }

    /**
     * 隐私界面
     * @param v
     */
    public void secretSetting(View v){
        LOG.d(TAG, "secretSetting");
        Intent intent = new Intent(this, SecretSettingActivity.class);
        startActivity(intent);
    }

    /**
     * 关于界面
     * @param v
     */
    public void about(View v){
        LOG.d(TAG, "about");
    }


    /**
     * 退出登录
     * @param v
     */
    public void logout(View v){
        DJApplication app = (DJApplication) getApplication();
        app.logout();
        Intent intent = new Intent(this, LoginActivity.class);
        // The extra passes the code of AfterLogin.TEACHER_LIST to LoginActivity under
        // Constants.AFTER_LOGIN.
        intent.putExtra(Constants.AFTER_LOGIN, AfterLogin.TEACHER_LIST.getCode());
        startActivity(intent);
    }

    /**
     * 更多
     * @param v
     */
    public void more(View v){
        LOG.d(TAG, "more");
    }

    /**
     * 返回按钮
     * @param v
     */
    public void back(View v){
        LOG.d(TAG, "back");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from SafeSettingActivity only after it has received an updated UserInfo; a
        // cancelled return keeps the current uInfo.
        if(requestCode == REQUEST_SAFE_SETTING && resultCode == 1){
            uInfo = (UserInfo) data.getSerializableExtra("userinfo");
        }
    }
}
