/*
 * Lets the user bind or unbind an email address on the UserInfo passed in the "userinfo" extra.
 * onCreate decides the bound state from whether the stored address passes DJFormatUtils.isEmail,
 * and initMess redraws the field and button from that flag. A button tap calls bunding, which
 * edits uInfo and sends a UserAPI request tagged FLAG_BOUND or FLAG_UNBOUND. onAsyncResult
 * switches on that flag; on success it flips the state, saves uInfo through UserInfoDao and sets
 * result code 1 with the updated uInfo for the caller. uInfo is changed before the server replies,
 * so the failure paths work from that already edited object.
 */
package com.calmeno.xianyun.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.utils.DJFormatUtils;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.dao.UserInfoDao;
import com.calmeno.xianyun.entity.UserInfo;

/**
 * 邮箱设置界面
 */
public class EmailSettingActivity extends DJActivity implements IAsyncNotice{

    /**
     * TAG
     */
    public static final String TAG = EmailSettingActivity.class.getSimpleName();
    /**
     * 绑定
     */
    private static final int FLAG_BOUND = 1;
    /**
     * 解绑
     */
    private static final int FLAG_UNBOUND = 2;
    /**
     * 用户信息
     */
    private UserInfo uInfo;
    /**
     * 邮箱显示
     */
    private EditText editText;
    /**
     * 绑定解绑按钮
     */
    private Button button;

    /**
     * 当前邮箱是否是已绑定状态
     */
    private boolean hadBunding = true;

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
        setContentView(R.layout.activity_emailsetting);
        LOG.d(TAG, "onCreate");
        uInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        if(uInfo == null){
            LOG.d(TAG, "uInfo null");
            finish();
            return;
        }

        // The bound state comes from the address format alone, so an empty or malformed stored
        // address, for example "", counts as unbound and opens the field for typing.
        hadBunding = DJFormatUtils.isEmail(uInfo.getEmail());
        mApp = (DJApplication) getApplication();
        editText = (EditText) findViewById(R.id.editText);
        editText.setFocusable(false);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bunding();
            }
        });

        // Must run last, after editText, button and hadBunding are all set, because it reads all
        // three.
        initMess();
    }


    /**
     * 初始化显示
     */
    private void initMess(){
        // Both focus flags are set together, so the field is either fully locked while bound or
        // fully editable while unbound.
        if(hadBunding){
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setText(uInfo.getEmail());
            button.setText("解除绑定");
        }else{
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setHint("请输入邮箱地址");
            // The unbound view starts empty, so the user types a fresh address under the hint.
            editText.setText("");
            button.setText("绑定邮箱");
        }
    }

    /**
     * 绑定与解绑
     */
    private void bunding(){
        LOG.d(TAG, "绑定与解绑");
        // The flag passed with each call below is the one onAsyncResult later switches on to tell
        // a bind reply from an unbind reply.
        UserAPI api = new UserAPI(this);
        try {
            if(hadBunding){
                LOG.d(TAG, "解除");
                // The address is cleared on uInfo before the request. If unbinding fails,
                // onAsyncResult copies it back from the field, which still shows the old address.
                uInfo.setEmail("");
                api.unBoundEmail(FLAG_UNBOUND, mApp.getCurrentUser(), uInfo);
            }else{
                LOG.d(TAG, "绑定");

                String email = editText.getText().toString();
                email = email.trim();
                // Invalid input ends here with a toast: no request is sent and uInfo keeps its
                // previous address.
                if(!DJFormatUtils.isEmail(email)){
                    Toast.makeText(this, "您输入的邮箱格式有误", Toast.LENGTH_SHORT).show();
                    return;
                }

                uInfo.setEmail(email);
                /**
                 * 绑定账户
                 */
                api.bindEmail(FLAG_BOUND, mApp.getCurrentUser(), uInfo);
            }
        } catch (Exception e) {
            // Exceptions from the request call are only printed; the view keeps its state, and
            // uInfo may already hold the changed address.
            e.printStackTrace();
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

    @Override
    public void onProgressUpdate(Integer progress) {

    }

    @Override
    public <T> void onAsyncResult(DJResult<T> result) {
        if (result != null) {
            switch (result.getFlag()) {
                case FLAG_BOUND:
                    // On success the state flips, and the same uInfo goes to the local store and
                    // back to the caller with result code 1, which SafeSettingActivity checks for.
                    if(result.getStatus() == DJResult.Status.SUCCESS.getCode()){
                        hadBunding = true;
                        //更新数据源
                        UserInfoDao dao = new UserInfoDao(this);
                        dao.save(uInfo);
                        //更新上一级
                        Intent intent = new Intent();
                        intent.putExtra("userinfo",uInfo);
                        setResult(1, intent);
                        showMess("邮箱绑定成功");
                    }else{
                        Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case FLAG_UNBOUND:
                    if(result.getStatus() == DJResult.Status.SUCCESS.getCode()){
                        hadBunding = false;
                        //更新数据源
                        UserInfoDao dao = new UserInfoDao(this);
                        dao.save(uInfo);
                        //更新上一级
                        Intent intent = new Intent();
                        intent.putExtra("userinfo",uInfo);
                        // Same hand-back as the bind path, now carrying the cleared address.
                        setResult(1, intent);
                        showMess("邮箱解绑成功");
                    }else{
                        // Still bound: uInfo keeps the address that the field shows.
                        uInfo.setEmail(editText.getText().toString());
                        Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

            // Runs for every non-null result, including unknown flags, so the field and button
            // always match hadBunding after a reply.
            initMess();
        }
    }

}
