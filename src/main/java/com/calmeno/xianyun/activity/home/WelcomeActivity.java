/*
 * Runs the splash screen that opens the local database and then forwards to the first real screen.
 * The database is opened as "afinal.db" at version 11, and its upgrade callback hands schema
 * changes to UpdateDB. If the application reports a database upgrade in progress, the screen waits
 * until continueStart is called and then moves on after 1000 ms. Otherwise it moves on after 1120
 * ms, registers the RongIM message listener and requests the user's token. The target is
 * PersonalHomeAgainActivity after a login, GiveEvaluationActivity when an unrated order is stored,
 * and SearchActivity in all other cases.
 */
package com.calmeno.xianyun.activity.home;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.evaluation.GiveEvaluationActivity;
import com.calmeno.xianyun.activity.personalhome.MyOrderBeen;
import com.calmeno.xianyun.activity.personalhome.PersonalHomeAgainActivity;
import com.calmeno.xianyun.activity.search.SearchActivity;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.enums.AfterLogin;
import com.calmeno.xianyun.rongyunpush.ReceiveMessageListener;
import com.calmeno.xianyun.updatedb.UpdateDB;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.common.SocializeConstants;

import io.rong.imkit.RongIM;

import net.tsz.afinal.FinalDb;

public class WelcomeActivity extends DJActivity implements IAsyncNotice {
    public static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Static handle to the live splash screen, set in onCreate and cleared in onDestroy, so
     * getInstance returns null once it is gone.
     */
    private static WelcomeActivity instance;
    private DJApplication mApp;
    /** 是否因数据库升级而延迟跳转画面 **/
    private boolean isDelay = false;
    /** 是否从登录后进入 **/
    private boolean fromLogin;
    /** 启动时延迟显示画面的时间[ms] **/
    private static final int LOAD_DISPLAY_TIME = 1120;
    /** 数据库升级时，延迟开始时间[ms] **/
    private static final int DELAY_DISPLAY_TIME = 1000;
    // 获得当前登录用户的token
    private final int FLAG_GET_TOKEN=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // onUpgrade fires when the stored database version is below 11; any exception from
        // UpdateDB is caught and printed so startup continues.
        FinalDb.create(this, "afinal.db", true, 11, new FinalDb.DbUpdateListener() { // 监听数据库升级状态！
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                try {
                    LOG.v(TAG, "数据库开始升级——————————>>>>>>>");
                    LOG.d(TAG, "Version:" + db.getVersion());
                    LOG.d(TAG, "oldVersion:" + oldVersion);
                    LOG.d(TAG, "newVersion:" + newVersion);

                    UpdateDB.onUpgrade(db, oldVersion, newVersion);

                    LOG.v(TAG, "数据库升级结束——————————>>>>>>>");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LOG.d(TAG, "onCreate");
        mApp = (DJApplication) getApplication();
        instance = this;
        // True when started by RegisterActivity after a successful registration; defaults to false
        // for a normal launch.
        fromLogin = getIntent().getBooleanExtra("login", false);

        // In the upgrade branch nothing is scheduled, no listener is set and no token is
        // requested; leaving the screen depends entirely on continueStart being called.
        if (mApp.updateDB) { // 在升级数据库时延迟显示
            LOG.w(TAG, "数据库升级中...");
            isDelay = true;
        } else {// 开启线程延迟打开画面
            // The Handler is created on the main thread, so myStartActivity runs on the UI thread
            // after the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myStartActivity();
                }
            }, LOAD_DISPLAY_TIME);

            // 打开调试信息开关
            SocializeConstants.SHOW_ERROR_CODE = true;

            // 设置接收消息的监听器。
            RongIM.setOnReceiveMessageListener(new ReceiveMessageListener(this));


            // 获取当前用户的token(融云连接账号信息)
            UserAPI api=new UserAPI(this);
            // The token result comes back through onAsyncResult under FLAG_GET_TOKEN.
            api.getToken(FLAG_GET_TOKEN, mApp.getCurrentUser());
        }

    }

    /**
     * 测试屏幕点击
     * @param v
     */
    public void test(View v){
        LOG.i(TAG, "测试");
    }

    /**
     * Update数据库工作完成后，继续执行操作，跳转画面
     */
    public void continueStart(){
        // The isDelay guard means a continueStart call after a normal start does nothing, so
        // navigation is not scheduled twice.
        if(isDelay){
            LOG.i(TAG, "恢复开始");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myStartActivity();
                }
            }, DELAY_DISPLAY_TIME);
        }
    }

    /**
     * 跳转画面
     */
    private void myStartActivity(){
        LOG.i(TAG, "startActivity");
        Intent intent;//最后一个启动的Activity
        if(fromLogin){
            intent= getIntent();
            intent.getIntExtra(Constants.AFTER_LOGIN, AfterLogin.TEACHER_LIST.getCode());
            // After login the target is always PersonalHomeAgainActivity, and none of the incoming
            // extras are forwarded.
            intent =new Intent(this, PersonalHomeAgainActivity.class);
        }else {
            //检查未评价的具体订单信息(保存在SharedPreferences中)
            MyOrderBeen orderInfo = new MyOrderBeen(getSharedPreferences("uncommentOrder", MODE_PRIVATE));
            // An order id of -1 in the "uncommentOrder" preferences means there is no pending
            // evaluation, e.g. a fresh install goes to SearchActivity.
            if(orderInfo.getOrderId()==-1){//无未评价订单
                intent = new Intent(this, SearchActivity.class);
            }else {//有未评价订单
                intent = new Intent(this, GiveEvaluationActivity.class);
                // The evaluation screen receives the order type under the key "类型" and the whole
                // serialized MyOrderBeen under "orderInfo".
                intent.putExtra("类型", orderInfo.getType_TS());
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderInfo", orderInfo);
                intent.putExtras(bundle);
            }
        }
        startActivity(intent);
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public static WelcomeActivity getInstance() {
        return instance;
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    //Umeng推送注册状态
    public Handler handler = new Handler();
    private PushAgent mPushAgent;

    /**
     * Registration callbacks are re-posted through handler so that updateStatus runs on the thread
     * that created this activity.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(final String registrationId) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateStatus();
                }
            });
        }
    };

    /**
     * Writes the push agent's enabled and registered state to the log, plus the device token in
     * the debug line only.
     */
    private void updateStatus() {
        String pkgName = getApplicationContext().getPackageName();
        String info = String.format("enabled:%s  isRegistered:%s  DeviceToken:%s",
                mPushAgent.isEnabled(), mPushAgent.isRegistered(),
                mPushAgent.getRegistrationId());
        LOG.d(TAG, "应用包名：" + pkgName + "\n" + info);

        LOG.i(TAG, "updateStatus:" +
                String.format("enabled:%s  isRegistered:%s",
                        mPushAgent.isEnabled(), mPushAgent.isRegistered()));
        LOG.i(TAG, "=============================");
    }

    @Override
    public <T> void onAsyncResult(DJResult<T> result) {
        // A null result is ignored, and so is any flag other than FLAG_GET_TOKEN; a failed token
        // request only shows the server message.
        if(result==null){
            return;
        }
        switch(result.getFlag()){
            case FLAG_GET_TOKEN:
                if(result.getStatus()== DJResult.Status.SUCCESS.getCode()){
                    LOG.d(TAG, "current token obtained");
                }else {
                    Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onProgressUpdate(Integer progress) {

    }
}
