/*
 * Runs the phone-number registration screen: the user requests a verification code, then submits
 * phone, code and password once the agreement box is ticked. Both requests go out through UserAPI
 * with a distinct int flag, and their results come back through onAsyncResult, which routes on
 * that flag. The phone and password captured when the form is submitted are kept in fields so that
 * the later success handler can write them into the application's current user. It then opens
 * WelcomeActivity in its logged-in path.
 */
package com.calmeno.xianyun.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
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
import com.calmeno.xianyun.entity.User;

import org.json.JSONException;

public class RegisterActivity extends DJActivity implements IAsyncNotice{
    public static final String TAG=RegisterActivity.class.getSimpleName();
    private EditText telphoneNum;    //手机号
    private EditText passwNum;         //密码
    /**
     * Kept as fields because registerResult runs later and must use the values submitted, not
     * whatever the inputs hold by then.
     */
    private  String phonestr;
    private  String passwNumstr;
    private EditText yzm;    //验证码
    private CheckBox checkBox;
    /**
     * Request flags handed to UserAPI and read back through result.getFlag(); the two values must
     * differ or onAsyncResult would route results to the wrong handler.
     */
    private final int CHECK_CODE=1;
    private final int REGISTRE=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        LOG.d(TAG, "onCreate");
        telphoneNum=(EditText)findViewById(R.id.telphoneNum);
        passwNum=(EditText)findViewById(R.id.passwNum);
        yzm=(EditText)findViewById(R.id.yzm_t);
        checkBox=(CheckBox)findViewById(R.id.checkBox);
    }


    /**
     * 返回
     * @param v
     */
    public void back(View v){
        LOG.d(TAG, "back");
        finish();
    }

    /**
     * 校验输入后提交注册
     * @param v
     */
    public void confirm(View v){
        phonestr=telphoneNum.getText().toString();
        passwNumstr=passwNum.getText().toString();
        String yzmstr=yzm.getText().toString();
        LOG.d(TAG, "confirm-是否同意："+String.valueOf(checkBox.isChecked())+"  手机号："+phonestr+"  验证码："+yzmstr);

        // Checks run in this order and only the first failure is shown, e.g. an empty phone shows
        // only the empty-phone toast and the format is never tested; the password is only checked
        // for being non-empty.
        if(TextUtils.isEmpty(phonestr)){
            Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if(!DJFormatUtils.isPhoneNumber(phonestr)){
            Toast.makeText(RegisterActivity.this, "手机号格式不正确",
                    Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(yzmstr)){
            Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(passwNumstr)){
            Toast.makeText(RegisterActivity.this, "登录密码不能为空", Toast.LENGTH_SHORT).show();
        }else if (!checkBox.isChecked()) {
            Toast.makeText(RegisterActivity.this, "请勾选服务条款",
                    Toast.LENGTH_SHORT).show();
        }else {
            UserAPI api=new UserAPI(this);
            try {
                // The outcome arrives later in onAsyncResult under REGISTRE; a JSONException
                // raised while building the request is reported with a toast and nothing is sent.
                api.register(REGISTRE,phonestr,passwNumstr,yzmstr);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "注册接口异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 发送验证码
     */
    public void send_yzm(View v){
        LOG.d(TAG, "send_yzm");
        // This local shadows the phonestr field, so requesting a code does not change the phone
        // number that registerResult later stores.
        String phonestr = telphoneNum.getText().toString();
        LOG.d(TAG, "注册手机：" + phonestr);

        if (DJFormatUtils.isPhoneNumber(phonestr)) {
            UserAPI api = new UserAPI(this);
            api.checkCode(phonestr, CHECK_CODE);

            // 发送验证码后隐藏虚拟键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            // Hides the keyboard using the window token of the clicked button, and only when the
            // code request was actually made.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else {
            Toast.makeText(this, "注册账号必须为手机号", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String getTAG() {
        return TAG;
    }
    @Override
    public <T> void onAsyncResult(DJResult<T> result) {
        // The casts rely on UserAPI returning Boolean data for CHECK_CODE and String data for
        // REGISTRE; any other flag is ignored.
        switch (result.getFlag()){
            case CHECK_CODE:
                checkCodeResult((DJResult<Boolean>)result);
                break;

            case REGISTRE:
                registerResult((DJResult<String>)result);
                break;

            default:
                break;
        }
    }

    @Override
    public void onProgressUpdate(Integer progress) {

    }

    private void checkCodeResult(DJResult<Boolean> result){
        // Sending counts as successful only when the status is SUCCESS and the first data element
        // is true; a SUCCESS status carrying false still shows the failure toast.
        if (result.getStatus() == DJResult.Status.SUCCESS.getCode()
                && result.getData().get(0) == true) {
            Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void registerResult(DJResult<String> result){
        if (result.getStatus()== DJResult.Status.SUCCESS.getCode()) {
            // A SUCCESS status with a null or empty data list is treated as a failed registration,
            // because the first element is used as the session id.
            if (result.getData() != null && result.getData().size() > 0) {
                Log.d(TAG, "sessionId received");
                // 注册后不用登陆，直接进入登陆状态
                DJApplication app = (DJApplication) getApplication();
                // The application's current user object is filled in with the submitted
                // credentials and the returned session id, then set back on the application, so
                // the user is logged in without a separate login.
                User user = app.getCurrentUser();
                user.setLoginId(phonestr);
                user.setPassword(passwNumstr);
                user.setSessionId(result.getData().get(0));

                app.setUser(user);

                Intent intent = new Intent(this, WelcomeActivity.class);
                // The "login" extra makes WelcomeActivity go straight to
                // PersonalHomeAgainActivity; finish() keeps this screen out of the back stack.
                intent.putExtra("login", true);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // For a non-success status the server's message is shown as given.
            Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
