/*
 * Shows three switches for new-message notice, sound and vibration, backed by flags on
 * DJApplication's current user, and saves each user change with updateUser. Sound and vibration
 * show as on only while notice is on too. Turning notice off unchecks them without clearing their
 * stored flags, and turning either of them on also turns notice on. Changes made in code go
 * through the set_switch_*_state helpers, which lower a per-switch skip flag so the listener
 * ignores the change they cause. Only changes made by the user reach switchMess.
 */
package com.calmeno.xianyun.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.Switch;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;

public class NotiSettingActivity extends DJActivity {

    /**
     * TAG
     */
    public static final String TAG = NotiSettingActivity.class.getName();
    /**
     * 接收新消息通知
     */
    private Switch switch_notice;
    /**
     * 接收消息声音提示
     */
    private Switch switch_sound;
    /**
     * 接收消息震动提示
     */
    private Switch switch_vibrate;
    /**
     * 是否响应当前改变
     */
    private boolean switch_notice_cando = true;
    /**
     * Same role as switch_notice_cando, for the sound and the vibration switch: false means the
     * next check change was made in code and is skipped once.
     */
    private boolean switch_sound_cando = true;
    private boolean switch_vibrate_cando = true;
    /**
     * 主应用
     */
    private DJApplication mApp;

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notisetting);
        LOG.d(TAG, "onCreate");
        mApp = (DJApplication) getApplication();

        switch_notice = (Switch) findViewById(R.id.switch_notice);
        switch_notice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A false flag marks a change made by set_switch_notice_state. It is reset and not
                // treated as user input, which avoids a second save and a loop back into
                // switchMess.
                if(!switch_notice_cando){
                    switch_notice_cando = true;
                }else{
                    switchMess(switch_notice.getId(), isChecked);
                }
            }
        });

        switch_sound = (Switch) findViewById(R.id.switch_sound);
        switch_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!switch_sound_cando){
                    switch_sound_cando = true;
                }else{
                    switchMess(switch_sound.getId(), isChecked);
                }
            }
        });
        switch_vibrate = (Switch) findViewById(R.id.switch_vibrate);
        switch_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!switch_vibrate_cando){
                    switch_vibrate_cando = true;
                }else{
                    switchMess(switch_vibrate.getId(), isChecked);
                }
            }
        });

        // CompoundButton calls its listener right inside setChecked, so each helper's skip flag is
        // used up and reset during these calls. Stored notice=false with voice=true shows the
        // sound switch off.
        set_switch_notice_state(mApp.getCurrentUser().isNotice());

        set_switch_sound_state(mApp.getCurrentUser().isNotice()&&mApp.getCurrentUser().isVoice());

        set_switch_vibrate_state(mApp.getCurrentUser().isNotice()&&mApp.getCurrentUser().isVibrate());
    }

    /**
     * 状态改变处理
     * @param vid
     * @param check
     */
    private void switchMess(int vid, boolean check){
        switch (vid) {
            case R.id.switch_notice:
                // Only the notice flag is written; voice and vibrate keep their stored values, so
                // turning notice back on re-checks whichever of them was on.
                if(check){
                    LOG.d(TAG, "接收新消息通知-开");
                    mApp.getCurrentUser().setNotice(true);
                }else{
                    LOG.d(TAG, "接收新消息通知-关");
                    mApp.getCurrentUser().setNotice(false);
                }
                mApp.updateUser(mApp.getCurrentUser());

                // Synced after the save. The helpers suppress the listener, so these view changes
                // are not saved as changes to voice or vibrate.
                set_switch_sound_state(mApp.getCurrentUser().isNotice()&&mApp.getCurrentUser().isVoice());
                set_switch_vibrate_state(mApp.getCurrentUser().isNotice()&&mApp.getCurrentUser().isVibrate());
                break;
            case R.id.switch_sound:
                if(check){
                    LOG.d(TAG, "声音-开");
                    // Turning sound on also turns notice on, and all three switches are resynced.
                    // With notice=false and vibrate=true, the vibrate switch comes back on as
                    // well.
                    mApp.getCurrentUser().setVoice(true);
                    mApp.getCurrentUser().setNotice(true);
                    set_switch_notice_state(mApp.getCurrentUser().isNotice());
                    set_switch_sound_state(mApp.getCurrentUser().isNotice()&&mApp.getCurrentUser().isVoice());
                    set_switch_vibrate_state(mApp.getCurrentUser().isNotice()&&mApp.getCurrentUser().isVibrate());
                }else{
                    LOG.d(TAG, "声音-关");
                    // Turning sound off clears only voice; notice and vibrate stay as they were.
                    mApp.getCurrentUser().setVoice(false);
                }
                mApp.updateUser(mApp.getCurrentUser());
                break;
            case R.id.switch_vibrate:
                if(check){
                    LOG.d(TAG, "震动-开");
                    mApp.getCurrentUser().setVibrate(true);
                    // Same as the sound case: vibration on forces notice on and resyncs sound from
                    // its stored voice flag.
                    mApp.getCurrentUser().setNotice(true);
                    set_switch_notice_state(mApp.getCurrentUser().isNotice());
                    set_switch_sound_state(mApp.getCurrentUser().isNotice()&&mApp.getCurrentUser().isVoice());
                    set_switch_vibrate_state(mApp.getCurrentUser().isNotice()&&mApp.getCurrentUser().isVibrate());
                }else{
                    LOG.d(TAG, "震动-关");
                    mApp.getCurrentUser().setVibrate(false);
                }
                mApp.updateUser(mApp.getCurrentUser());
                break;
            default:
                break;
        }
    }

    /**
     * 设置状态
     * @param state
     */
    private void set_switch_notice_state(boolean state){
        //如果不相等，则可以进行控制
        if(switch_notice.isChecked()!=state){
            // The flag is lowered only when setChecked will really change the state. An equal
            // value fires no listener, so a lowered flag would stay down and swallow the user's
            // next toggle.
            switch_notice_cando = false;
            switch_notice.setChecked(state);
        }
    }

    /**
     * Same guarded pattern as set_switch_notice_state, for the sound switch.
     */
    private void set_switch_sound_state(boolean state){
        if(switch_sound.isChecked() !=state){
            switch_sound_cando = false;
            switch_sound.setChecked(state);
        }
    }

    /**
     * Same guarded pattern, for the vibration switch.
     */
    private void set_switch_vibrate_state(boolean state){
        if(switch_vibrate.isChecked() != state){
            switch_vibrate_cando = false;
            switch_vibrate.setChecked(state);
        }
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
