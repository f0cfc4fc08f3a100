/*
 * Small menu screen: black_list opens BlackListActivity and back closes the screen. Both take a
 * View, so they can serve as click handlers.
 */
package com.calmeno.xianyun.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

public class SecretSettingActivity extends DJActivity {

    /**
     * TAG
     */
    public static final String TAG = SecretSettingActivity.class.getSimpleName();

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secretsetting);
        LOG.d(TAG, "onCreate");



    }

    /**
     * 黑名单管理界面
     * @param v
     */
    public void black_list(View v){
        LOG.d(TAG, "black_list");
        // Started without extras or a request code, so no result comes back here.
        Intent intent = new Intent(this, BlackListActivity.class);
        startActivity(intent);
    }

    /**
     * 返回按钮
     * @param v
     */
    public void back(View v){
        LOG.d(TAG, "back");
        finish();
    }
}
