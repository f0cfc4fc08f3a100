/*
 * Shows the current user's login id as the phone number and offers an upload of the device address
 * book. upload starts a background thread that reads phone and then SIM contacts through
 * GetMailList into MailListBeen items. It turns them into one JSON array string and sends it with
 * UserAPI under FLAG_UPLOAD_CONTACTS. onAsyncResult handles that flag, showing a timed success
 * message or the server's text. change opens ChangePhoneNumStep1Activity.
 */
package com.calmeno.xianyun.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.UserAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PhoneSettingActivity extends DJActivity implements IAsyncNotice{

    /**
     * TAG
     */
    public static final String TAG = PhoneSettingActivity.class.getName();
    /**
     * flag 上传通信录
     */
    private final int FLAG_UPLOAD_CONTACTS = 1;

    /**
     * 文本显示
     */
    private TextView phone_tv;
    /**
     * 绑定文本
     */
    private TextView binding;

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
        setContentView(R.layout.activity_phonesetting);
        LOG.d(TAG, "onCreate");

        phone_tv = (TextView) findViewById(R.id.phone_tv);

        binding = (TextView) findViewById(R.id.binding);
        binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding();
            }
        });

        mApp = (DJApplication) getApplication();

        setPhoneNum(mApp.getCurrentUser().getLoginId());
    }

    /**
     * 绑定与解绑
     */
    private void binding(){
        LOG.d(TAG, "绑定与解绑");
    }

    /**
     * 点击上传通信录
     * @param v
     */
    public void upload(View v){
        LOG.d(TAG, "upload");
        getContactsList();

    }

    /**
     * 获得联系人列表并上传
     */
    private void getContactsList(){

        // Contacts are read and sent on a plain thread, off the UI thread. Any UI work from here
        // has to go through runOnUiThread, as the failure toast does.
        new Thread(){

            @Override
            public void run() {

                List<MailListBeen> list = new ArrayList<MailListBeen>();
                // Scratch list used for both reads: it is filled with phone contacts, copied into
                // list, cleared, then refilled by the SIM read.
                List<MailListBeen> mailListBeen = new ArrayList<MailListBeen>();
                GetMailList getMailList = new GetMailList(PhoneSettingActivity.this);
                getMailList.getPhoneContacts(mailListBeen);
                LOG.i(TAG, "通讯录人数:" + mailListBeen.size());

                for (MailListBeen m : mailListBeen) {
                    LOG.d(TAG, m.getContactName() + ":" + m.getPhoneNumber());
                }
                list.addAll(mailListBeen);
                // addAll has already copied the entries, so clearing here leaves list intact, and
                // the second addAll takes only what the SIM read adds.
                mailListBeen.clear();
                getMailList.getSIMContacts(mailListBeen);
                LOG.i(TAG, "SIM卡通讯录人数:" + mailListBeen.size());
                for (MailListBeen m : mailListBeen) {
                    LOG.d(TAG, m.getContactName() + ":" + m.getPhoneNumber());
                }
                list.addAll(mailListBeen);

                try {
                    // Each entry becomes one array element via toJSON, with phone entries first
                    // and then SIM entries. An empty address book is sent as "[]".
                    JSONArray arr = new JSONArray();
                    for(MailListBeen mb : list){
                        arr.put(mb.toJSON());
                    }

                    String contacts = arr.toString();
                    LOG.d(TAG, "" + contacts);

                    UserAPI api = new UserAPI(PhoneSettingActivity.this);
                    // The reply is handled in onAsyncResult under FLAG_UPLOAD_CONTACTS.
                    api.uploadContacts(FLAG_UPLOAD_CONTACTS, mApp.getCurrentUser(), contacts);

                } catch (Exception e) {
                    // Any failure while building the JSON or issuing the request is printed and
                    // told to the user.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(PhoneSettingActivity.this, "通讯录上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }.start();

    }

    /**
     * 跳转到修改绑定手机号界面
     * @param v
     */
    public void change(View v){
        LOG.d(TAG, "change");
        Intent intent = new Intent(this, ChangePhoneNumStep1Activity.class);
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

    private void setPhoneNum(String num){
        phone_tv.setText(num+"");
    }

    @Override
    public void onProgressUpdate(Integer progress) {

    }

    @Override
    public <T> void onAsyncResult(DJResult<T> result) {
        if (result != null) {
            switch (result.getFlag()) {
                case FLAG_UPLOAD_CONTACTS:
                    if(result.getStatus() == DJResult.Status.SUCCESS.getCode()){
                        showMessTime("上传通信录成功！");
                    }else{
                        // A failed upload shows the server's message.
                        Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
