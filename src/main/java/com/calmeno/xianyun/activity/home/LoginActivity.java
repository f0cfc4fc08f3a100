/*
 * Logs a user in with phone and password, or through Sina Weibo authorization, then hands off to
 * WelcomeActivity. onCreate first logs out the application's current user and reads the AfterLogin
 * target. Both login paths call UserAPI with this activity as the IAsyncNotice, and onAsyncResult
 * handles either flag the same way. On success it stores the returned session id and user id on
 * the application's current user and passes the AfterLogin code on. On failure it clears the
 * stored credentials and shows the server message.
 */
package com.calmeno.xianyun.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.search.SearchActivity;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.enums.AfterLogin;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

import org.json.JSONException;

public class LoginActivity extends DJActivity implements IAsyncNotice {

	public static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * These request flags come back through DJResult.getFlag, and onAsyncResult ignores any other
	 * flag.
	 */
	private final int LOGIN = 1;// 登录
	private final int THIRD_PARTY = 2;// 第三方登陆
	/**
	 * These are fields because onAsyncResult runs later and stores the values that were sent. On
	 * the Weibo path, phonenum holds the openId and pwnum keeps whatever was last submitted, or
	 * null if the form was never submitted.
	 */
	private String phonenum;
	private String pwnum;

	private EditText telphoneNum;
	private EditText passwNum;

	private AfterLogin al;

	/**
	 * This social-login controller runs the OAuth authorization and the later profile lookup.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		LOG.d(TAG, "onCreate");
		DJApplication app = (DJApplication) getApplication();
		// Logging out on entry means the user counts as signed out as soon as this screen opens,
		// even if they leave without logging in.
		app.logout();
		telphoneNum = (EditText) findViewById(R.id.telphoneNum);
		passwNum = (EditText) findViewById(R.id.passwNum);

		Intent intent = getIntent();
		// A missing extra falls back to TEACHER_LIST. The resolved value is handed to
		// WelcomeActivity after a successful login.
		int after = intent.getIntExtra(Constants.AFTER_LOGIN,
				AfterLogin.TEACHER_LIST.getCode());
		this.al = AfterLogin.getByCode(after);
	}

	// 返回
	public void back(View v) {
		LOG.d(TAG, "back");
		// Back opens SearchActivity explicitly and finishes this screen, rather than only
		// returning to the previous one.
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
		finish();
	}

	// 登录按钮
	public void login(View v) {
		phonenum = telphoneNum.getText().toString();
		pwnum = passwNum.getText().toString();
		LOG.d(TAG, "login-手机号：" + phonenum);

		// 访问网络
		UserAPI api = new UserAPI(this);
		try {
			// Only a JSONException raised while building the request is caught here. The server's
			// answer arrives later in onAsyncResult.
			api.login(LOGIN, phonenum, pwnum);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "登录接口异常", Toast.LENGTH_SHORT).show();
		}

	}

	// 注册按钮
	public void register(View v) {
		LOG.d(TAG, "register");
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	// 忘记密码按钮
	public void forgot_pw(View v) {
		LOG.d(TAG, "forgot_pw");
		Intent intent = new Intent(this, ForgotPWActivity.class);
		startActivity(intent);
	}

	// 微博登录
	public void login_weibo(View v) {
		LOG.d(TAG, "login_weibo");
		mController.doOauthVerify(this, SHARE_MEDIA.SINA,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// 如果获取到uid，即说明授权成功并进行相关的操作
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							Toast.makeText(LoginActivity.this, "授权成功.",
									Toast.LENGTH_SHORT).show();
							mController.getPlatformInfo(LoginActivity.this,
									SHARE_MEDIA.SINA,
									new SocializeListeners.UMDataListener() {

										@Override
										public void onStart() {
											Toast.makeText(
													LoginActivity.this,
													"正在登陆，请稍后。。。",
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											// Only status 200 with a non-null map is accepted.
											// profile_image_url, screen_name and uid are then read
											// and sent with the platform name "sina".
											if (status == 200 && info != null) {
												// 头像、昵称和openId
												String portrait = info.get(
														"profile_image_url")
														.toString();
												String userName = info.get(
														"screen_name")
														.toString();
												String openId = info.get("uid")
														.toString();
												LOG.d(TAG, "portrait: "
														+ portrait
														+ ", userName: "
														+ userName
														+ ", openId: " + openId);
												// 调用接口
												phonenum = openId;
												UserAPI api = new UserAPI(
														LoginActivity.this);
												try {
													api.thirdPartyLogin(
															THIRD_PARTY,
															openId, "sina",
															userName, portrait);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												LOG.d("TestData", "发生错误："
														+ status);
											}

										}
									});

						} else {
							Toast.makeText(LoginActivity.this, "授权失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}

	// 微信登陆
	public void login_weixin(View v) {
		// Only logs. No login request is started from here.
		LOG.d(TAG, "login_weixin");
	}

	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		if (result.getFlag() == LOGIN || result.getFlag() == THIRD_PARTY) {
			DJApplication app = (DJApplication) getApplication();
			User user = app.getCurrentUser();
			if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
				// 获取返回到sessionId
				@SuppressWarnings("unchecked")
				DJResult<String> r = (DJResult<String>) result;
				// On success the data list holds the session id at index 0 and the user id at
				// index 1.
				String sessionId = r.getData().get(0);
				String id = r.getData().get(1);
				LOG.d(TAG, "sessionId received");

				user.setLoginId(phonenum);
				user.setPassword(pwnum);
				user.setSessionId(sessionId);
				user.setId(id);
				app.updateUser(user);

				Intent intent = new Intent(this, WelcomeActivity.class);
				// The login marker and the AfterLogin code go to WelcomeActivity, and finish
				// removes this screen from the back stack.
				intent.putExtra("login", true);
				intent.putExtra(Constants.AFTER_LOGIN, al.getCode());
				startActivity(intent);
				finish();
			} else {
				// On failure the login id, password and id are cleared and saved with setUser
				// rather than updateUser. The session id is left unchanged.
				user.setLoginId(null);
				user.setPassword(null);
				user.setId(null);
				app.setUser(user);
				Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	@Override
	public void onProgressUpdate(Integer progress) {
	}

}
