/*
 * Wraps the app's user-account server calls: registration, verification codes, login, profiles,
 * follows, fans, blocking, contacts, password and phone changes, reports, location sync and the
 * messaging token. Each public method builds a request body, either a JSON string or a string map.
 * It hands that body to a new DJCommunication together with a path, an optional User and an
 * IParseResult. DJCommunication reports back through the IAsyncNotice taken from the constructor's
 * Activity. Each parser turns the raw response into a DJResult carrying a status, a message and a
 * data list. Several parsers also write to local DAOs or to the DJApplication's current user,
 * using the same Activity as their context.
 */
package com.calmeno.xianyun.api;

import android.app.Activity;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.comm.DJCommunication;
import com.calmeno.djandroidmould.comm.IParseResult;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.dao.BlockInfoDao;
import com.calmeno.xianyun.dao.FollowDao;
import com.calmeno.xianyun.dao.FriendDao;
import com.calmeno.xianyun.dao.UserInfoDao;
import com.calmeno.xianyun.entity.BlockInfo;
import com.calmeno.xianyun.entity.Follow;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.entity.UserBrief;
import com.calmeno.xianyun.entity.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state, so one instance can issue many requests. Every request shares the
 * notice and context captured at construction, and each call builds its own DJCommunication.
 */
public class UserAPI {
    /**
     * Log tag used by the messaging connect callbacks in getToken.
     */
    public static final String TAG = UserAPI.class.getName();
    /**
     * Receiver of every request's outcome; it is passed to each DJCommunication this class
     * creates.
     */
    private IAsyncNotice       notice;
    /**
     * Used as the context for every DAO and to reach the DJApplication whose current user some
     * parsers update.
     */
    private Activity           context;

    /**
     * 构造器
     * 
     * @param context
     */
    public UserAPI(Activity context){
        // The cast means the Activity passed in must implement IAsyncNotice, otherwise
        // construction fails with a ClassCastException.
        this.notice = (IAsyncNotice) context;
        this.context = context;
    }

    /**
     * 用户注册
     * @param flag
     * @param loginId
     * @param password
     * @param checkCode
     * @throws JSONException
     */
    public void register(final int flag, final String loginId, final String password, final String checkCode) throws JSONException {
        // Registration body; userType is always sent as 1 regardless of the arguments.
        JSONObject json = new JSONObject();
        json.put("loginId", loginId);
        json.put("password", password);
        json.put("checkCode", checkCode);
        json.put("userType", 1);

        DJCommunication<String> comm = new DJCommunication<String>(notice);
        // No User is passed here, unlike the calls made for a signed-in user, which pass one. The
        // flag goes to DJCommunication unchanged, as in every method of this class.
        comm.send(flag, json.toString(), "/register", null,
                new IParseResult<String>() {

                    @Override
                    public DJResult<String> onParseResult(String data) throws JSONException {
                        DJResult<String> result = new DJResult<String>();

                        JSONObject json = new JSONObject(data);
                        // getBoolean throws JSONException when "success" is missing or not a
                        // boolean, so the parser then returns no result at all. The same holds in
                        // every parser below that reads "success".
                        if (json.getBoolean("success")) {
                            JSONObject o = json.getJSONObject("result");
                            List<String> list = new ArrayList<String>();
                            // Registration yields a one-element list holding only the sessionId,
                            // while login and thirdPartyLogin yield two elements.
                            list.add(o.getString("sessionId"));

                            result.setData(list);
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        } else {
                            // Register is the only parser in this class that sets the ERROR status
                            // on failure; the others leave the status unset on that path.
                            result.setStatus(DJResult.Status.ERROR.getCode());
                            result.setMsg(json.getString("memo"));
                        }

                        return result;
                    }
                });
    }

    /**
     * 发送验证码 
     * @param phone
     * @param flag
     */
    public void checkCode(String phone, final int flag) {
        // Unlike most methods here, the body is a string map rather than a JSON string.
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        DJCommunication<Boolean> comm = new DJCommunication<Boolean>(notice);

        comm.send(flag, data, "/checkCode", null, new IParseResult<Boolean>() {
            @Override
            public DJResult<Boolean> onParseResult(String data) throws JSONException {
                DJResult<Boolean> result = new DJResult<Boolean>();
                JSONObject json = new JSONObject(data);

                if (json.getBoolean("success")) {
                    List<Boolean> list = new ArrayList<Boolean>();
                    list.add(true);
                    result.setData(list);
                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                }
                else {
                    List<Boolean> list = new ArrayList<Boolean>();
                    // On failure the list holds false.
                    list.add(false);
                    result.setData(list);
                }
                // optString is used, so a response without "memo" does not throw on either branch.
                result.setMsg(json.optString("memo"));
                return result;
            }
        });
    }

    /**
     * 用户登录 
     * @param loginId
     * @param password
     */
    public void login(final int flag, final String loginId, final String password) throws JSONException {
        // Same loginId/password keys as register, without checkCode or userType.
        JSONObject json = new JSONObject();
        json.put("loginId", loginId);
        json.put("password", password);
        DJCommunication<String> comm = new DJCommunication<String>(notice);

        comm.send(flag, json.toString(), "/login", null, new IParseResult<String>() {
            @Override
            public DJResult<String> onParseResult(String data) throws JSONException {
                DJResult<String> result = new DJResult<String>();

                JSONObject json = new JSONObject(data);
                if (json.getBoolean("success")) {
                    JSONObject o = json.getJSONObject("result");
                    // Callers read index 0 as the sessionId and index 1 as the userId.
                    List<String> list = new ArrayList<String>();
                    list.add(o.getString("sessionId"));

                    list.add(o.getString("userId"));
                    result.setData(list);
                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                }
                else {
                    // getString throws JSONException if the failure response has no "memo".
                    result.setMsg(json.getString("memo"));
                }

                return result;
            }
        });
    }

    /**
     * @param flag
     * @param openId
     * @param source
     * @param userName
     * @param portrait
     * @throws JSONException
     */
    public void thirdPartyLogin(final int flag, String openId, String source, String userName, String portrait) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("openId", openId);
        json.put("source", source);
        json.put("userName", userName);
        json.put("portrait", portrait);
        DJCommunication<String> comm = new DJCommunication<String>(notice);

        // On failure this parser sets neither a message nor a status, so the caller gets an empty
        // DJResult.
        comm.send(flag, json.toString(), "/thirdpartyLogin", null, new IParseResult<String>() {
            @Override
            public DJResult<String> onParseResult(String data) throws JSONException {
                DJResult<String> result = new DJResult<String>();

                JSONObject json = new JSONObject(data);
                if (json.getBoolean("success")) {
                    JSONObject o = json.getJSONObject("result");

                    List<String> list = new ArrayList<String>();
                    // sessionId, then userId, as login returns them.
                    list.add(o.getString("sessionId"));
                    list.add(o.getString("userId"));
                    result.setData(list);
                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                }

                return result;
            }
        });
    }

    /**
     * 获取用户信息 
     * @param flag
     */
    public void myinfo(final int flag, final User user) {
        DJCommunication<UserInfo> comm = new DJCommunication<UserInfo>(notice);
        // The body is an empty map; which profile is returned depends only on the User passed to
        // DJCommunication.
        comm.send(flag,
                new HashMap<String, String>(),
                "/user/myinfo",
                user,
                new IParseResult<UserInfo>() {

                    @Override
                    public DJResult<UserInfo> onParseResult(String data) throws JSONException {
                        JSONObject json = new JSONObject(data);
                        DJResult<UserInfo> result = new DJResult<UserInfo>();
                        if (json.getBoolean("success")) {
                            List<UserInfo> list = new ArrayList<UserInfo>();
                            // The whole "result" object is handed to UserInfo to parse.
                            UserInfo info = new UserInfo(json.getJSONObject("result"));
                            list.add(info);

                            UserInfoDao dao = new UserInfoDao(context);
                            // The profile is saved locally before the current user is updated, so
                            // a later failure in that update still leaves the saved row.
                            dao.save(info);

                            result.setData(list);
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                            // 填充当前用户信息
                            DJApplication app = ((DJApplication) context.getApplication());
                            // This local user shadows the method parameter: it is the
                            // application's current user. It receives the server's userId and is
                            // then persisted through updateUser.
                            User user = app.getCurrentUser();
                            user.setId(info.getUserId());
                            app.updateUser(user);

                        } else {
                            result.setMsg(json.getString("memo"));
                        }
                        return result;
                    }

                });

    }

    /**
     * 获取他人信息 
     * @param flag
     * @param user
     * @param otherUserId
     */
    public void otherUserInfo(final int flag, final User user, final long otherUserId) {
        DJCommunication<UserInfo> comm = new DJCommunication<UserInfo>(notice);
        // The target user's id is appended to the path, e.g. 42 gives "/user/info/42".
        comm.send(flag,
                new HashMap<String, String>(),
                "/user/info/" + otherUserId,
                user,
                new IParseResult<UserInfo>() {

                    @Override
                    public DJResult<UserInfo> onParseResult(String data) throws JSONException {
                        JSONObject json = new JSONObject(data);
                        DJResult<UserInfo> result = new DJResult<UserInfo>();
                        if (json.getBoolean("success")) {
                            List<UserInfo> list = new ArrayList<UserInfo>();
                            JSONObject resultJson = json.getJSONObject("result");

                            UserInfo info = new UserInfo(resultJson);

                            list.add(info);

                            UserInfoDao dao = new UserInfoDao(context);
                            dao.save(info);
                            // "block" is read only after the profile has been saved. If the key is
                            // missing, getBoolean throws, and the saved UserInfo stays while no
                            // result is returned.
                            boolean blocked = resultJson.getBoolean("block");
                            if (blocked) {
                                BlockInfoDao blockDao = new BlockInfoDao(context);
                                BlockInfo bi = blockDao.findByTargetIdAndUserId(otherUserId,
                                        user.getIdLong());
                                // A BlockInfo row is inserted only when none exists for this
                                // (target, viewer) pair, so repeated lookups never duplicate it. A
                                // false flag leaves any existing row untouched.
                                if (bi == null) {
                                    BlockInfo bi1 = new BlockInfo(info, user.getIdLong());
                                    blockDao.save(bi1);
                                }
                            }
                            // Same pattern for follows: a Follow row is added only if the server
                            // says followed and no row exists yet. A false flag never removes one.
                            boolean followed = resultJson.getBoolean("follow");
                            if (followed) {
                                FollowDao followDao = new FollowDao(context);
                                Follow follow = followDao.findByTargetIdAndUserId(otherUserId,
                                        user.getIdLong());
                                if (follow == null) {
                                    Follow follow1 = new Follow(info, user.getIdLong());
                                    followDao.save(follow1);
                                }
                            }

                            result.setData(list);
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        } else {
                            result.setMsg(json.getString("memo"));
                        }
                        return result;
                    }

                });
    }


	/**
	 * 得到通信token  
	 * @param flag
	 * @param user
	 */
	public void getToken(final int flag,final User user){
		DJCommunication<UserInfo> comm = new DJCommunication<UserInfo>(notice);
		comm.send(flag, new HashMap<String, String>(), "/im/getToken", user, new IParseResult<UserInfo>() {

			@Override
			public DJResult<UserInfo> onParseResult(String data) throws JSONException {
				JSONObject json = new JSONObject(data);
				DJResult<UserInfo> result = new DJResult<UserInfo>();
				// Success is judged by a numeric "code" of 200 rather than by "success". optInt
				// defaults to 0, so a missing code takes the failure branch.
				if (json.optInt("code", 0) == 200) {
					String token = json.getString("token");
					result.setStatus(DJResult.Status.SUCCESS.getCode());
					// 填充rongyuntoken
					DJApplication app = ((DJApplication) context.getApplication());
					// The token is stored on the application's current user and persisted with
					// updateUser before connecting, so later code can read it from there.
					User user = app.getCurrentUser();
					user.setToken(token);
					app.updateUser(user);
					// The connection is started from inside the parser and its callbacks only log.
					// The DJResult returned below reports that the token was fetched, not that the
					// connection succeeded.
					RongIM.connect(user.getToken(), new RongIMClient.ConnectCallback() {
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							LOG.e(TAG, "rongyun connect error");
						}
						
						@Override
						public void onSuccess(String userId) {
							LOG.i(TAG, "rongyun connect success");
						}

						@Override
						public void onTokenIncorrect() {
							LOG.d(TAG, "token incorrect");	
						}
					});
				} else {
					// This branch needs a "memo" field; without one getString throws.
					result.setMsg(json.getString("memo"));
				}
				return result;
			}
			
		});
	}

    /**
     * 修改用户信息
     * @param user
     * @param userinfo
     * @throws NumberFormatException
     * @throws JSONException
     */
    public void editUserInfo(final int flag, final User user, final UserInfo userinfo) throws NumberFormatException, JSONException {
        // The request body is whatever userinfo.getJSON() produces, so the fields sent are decided
        // by UserInfo.
        JSONObject json = userinfo.getJSON();
        DJCommunication<Object> comm = new DJCommunication<Object>(notice);
        comm.send(flag,
                json.toString(),
                "/user/update",
                user,
                new IParseResult<Object>() {

                    @Override
                    public DJResult<Object> onParseResult(String data) throws JSONException {
                        JSONObject json = new JSONObject(data);
                        DJResult<Object> result = new DJResult<Object>();

                        if (json.getBoolean("success")) {
                            UserInfoDao dao = new UserInfoDao(context);
                            // On success the same UserInfo object that was sent is saved locally;
                            // nothing from the response body is stored.
                            dao.save(userinfo);

                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        } else {
                            result.setMsg(json.getString("memo"));
                        }
                        return result;
                    }

                });
    }

    /**
     * 关注 
     * @param flag
     * @param user
     * @param userId
     * @throws JSONException
     */
    public void follow(final int flag, final User user, long userId) throws JSONException {
        // Only the target user's id is sent; the follower is identified by the User passed to
        // DJCommunication.
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        DJCommunication<Boolean> comm = new DJCommunication<Boolean>(notice);
        comm.send(flag,
                json.toString(),
                "/user/follow",
                user,
                new IParseResult<Boolean>() {

                    @Override
                    public DJResult<Boolean> onParseResult(String data) throws JSONException {
                        DJResult<Boolean> result = new DJResult<Boolean>();
                        JSONObject json = new JSONObject(data);

                        if (json.getBoolean("success")) {
                            List<Boolean> list = new ArrayList<Boolean>();
                            list.add(true);
                            result.setData(list);
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        }
                        // The message is read with getString on both branches, so the response
                        // must carry "memo" even on success or the parser throws. No local Follow
                        // or Friend rows are written here.
                        result.setMsg(json.getString("memo"));
                        return result;
                    }

                });

    }

    /**
     * 粉丝列表 
     * @param flag
     * @param user
     * @param cursor
     */
    public void fansList(final int flag, final User user, final int cursor) {
        // The cursor is sent as part of the path, e.g. 0 gives "/user/fans/0".
        String url = "/user/fans/" + cursor;
        DJCommunication<Friend> comm = new DJCommunication<Friend>(notice);
        comm.send(flag,
                new HashMap<String, String>(),
                url,
                user,
                new IParseResult<Friend>() {

                    @Override
                    public DJResult<Friend> onParseResult(String data) throws JSONException {
                        DJResult<Friend> result = new DJResult<Friend>();

                        JSONObject json = new JSONObject(data);

                        if (json.getBoolean("success")) {
                            List<UserBrief> list = new ArrayList<UserBrief>();

                            JSONObject jsonResult = json.getJSONObject("result");

                            JSONArray arr = jsonResult.getJSONArray("list");
                            // The items come from result.list, unlike blockList, where "result"
                            // itself is the array.
                            for (int i = 0; i < arr.length(); i++) {
                                list.add(new UserBrief(arr.getJSONObject(i)));
                            }
                            // 对于关注类列表,将数据初始化到数据库中去
                            FriendDao dao = new FriendDao(context);
                            List<Friend> friends = new ArrayList<Friend>();

                            // Merges each fan into the local Friend table for the current user.
                            // The caller receives Friend objects, not the parsed UserBrief
                            // entries.
                            for (UserBrief u : list) {
                                Friend f = dao.findByFriendIdAndUserId(u.getUserId(),
                                        user.getIdLong());
                                if (f == null) {
                                    f = new Friend(u, user.getIdLong());
                                    dao.save(f);
                                } else if (f.getFollowMe() == null || f.getFollowMe() == 0) {
                                    f.setFollowMe(1);
                                    dao.update(f);
                                }
                                friends.add(f);
                            }

                            // The message field carries the next cursor as a decimal string, e.g.
                            // a response cursor of 20 becomes "20", which a caller can pass back
                            // into fansList.
                            result.setMsg(jsonResult.getInt("cursor")+"");
                            result.setData(friends);
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        } else {
                            result.setMsg(json.getString("memo"));
                        }
                        return result;
                    }
                });
    }

    /**
     * 关注列表 
     * @param flag
     * @param user
     * @param cursor
     */
    public void followsList(final int flag, final User user, final int cursor) {
        // Mirrors fansList but hits the follows endpoint and marks myFollow instead of followMe.
        String url = "/user/follows/" + cursor;
        DJCommunication<Friend> comm = new DJCommunication<Friend>(notice);
        comm.send(flag,
                new HashMap<String, String>(),
                url,
                user,
                new IParseResult<Friend>() {

                    @Override
                    public DJResult<Friend> onParseResult(String data) throws JSONException {
                        DJResult<Friend> result = new DJResult<Friend>();
                        JSONObject json = new JSONObject(data);
                        if (json.getBoolean("success")) {
                            List<UserBrief> list = new ArrayList<UserBrief>();
                            JSONObject jsonResult = json.getJSONObject("result");
                            JSONArray arr = jsonResult.getJSONArray("list");
                            for (int i = 0; i < arr.length(); i++) {
                                list.add(new UserBrief(arr.getJSONObject(i)));
                            }
                            // 对于关注类列表,将数据初始化到数据库中去
                            FriendDao dao = new FriendDao(context);
                            List<Friend> friends = new ArrayList<Friend>();
                            for (UserBrief u : list) {
                                Friend f = dao.findByFriendIdAndUserId(u.getUserId(),
                                        user.getIdLong());
                                if (f == null) {
                                    f = new Friend(u, user.getIdLong());
                                    dao.save(f);
                                } else if (f.getMyFollow() == null || f.getMyFollow() == 0) {
                                    f.setMyFollow(1);
                                    dao.update(f);
                                }
                                friends.add(f);
                            }
                            // As in fansList, the next cursor travels back as the message string.
                            result.setMsg(jsonResult.getInt("cursor")+"");
                            result.setData(friends);
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        } else {
                            result.setMsg(json.getString("memo"));
                        }
                        return result;
                    }

                });
    }

    /**
     * 拉黑 
     * @param flag
     * @param blockUserId
     * @param user
     * @throws JSONException
     */
    public void block(final int flag, final User user, long blockUserId) throws JSONException {
        // Same body shape as follow: only the target's id is sent.
        JSONObject json = new JSONObject();
        json.put("userId", blockUserId);

        DJCommunication<Boolean> comm = new DJCommunication<Boolean>(notice);
        comm.send(flag,
                json.toString(),
                "/user/block",
                user,
                new IParseResult<Boolean>() {

                    @Override
                    public DJResult<Boolean> onParseResult(String data) throws JSONException {
                        DJResult<Boolean> result = new DJResult<Boolean>();
                        JSONObject json = new JSONObject(data);
                        if (json.getBoolean("success")) {
                            List<Boolean> list = new ArrayList<Boolean>();
                            list.add(true);
                            result.setData(list);
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        }
                        // As in follow, "memo" is required on both branches. The local BlockInfo
                        // table is not written here; only blockList and otherUserInfo write it.
                        result.setMsg(json.getString("memo"));
                        return result;
                    }

                });
    }

    /**
     * 解除拉黑 
     * @param flag
     * @param unBlockUserId
     * @param user
     * @throws JSONException
     */
    public void unBlock(final int flag, final User user, long unBlockUserId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", unBlockUserId);

        DJCommunication<Boolean> comm = new DJCommunication<Boolean>(notice);
        comm.send(flag,
                json.toString(),
                "/user/unblock",
                user,
                new IParseResult<Boolean>() {

                    @Override
                    public DJResult<Boolean> onParseResult(String data) throws JSONException {
                        DJResult<Boolean> result = new DJResult<Boolean>();
                        JSONObject json = new JSONObject(data);
                        if (json.getBoolean("success")) {
                            List<Boolean> list = new ArrayList<Boolean>();
                            list.add(true);
                            result.setData(list);
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        }
                        result.setMsg(json.getString("memo"));
                        return result;
                    }

                });
    }

    /**
     * 拉黑列表 
     * @param flag
     * @param user
     */
    public void blockList(final int flag, final User user) {
        DJCommunication<BlockInfo> comm = new DJCommunication<BlockInfo>(notice);
        comm.send(flag,
                new HashMap<String, String>(),
                "/user/blocklist",
                user,
                new IParseResult<BlockInfo>() {

                    @Override
                    public DJResult<BlockInfo> onParseResult(String data) throws JSONException {
                        JSONObject json = new JSONObject(data);
                        DJResult<BlockInfo> result = new DJResult<BlockInfo>();
                        if (json.getBoolean("success")) {
                            // Here "result" is itself the array of blocked users rather than an
                            // object holding a list.
                            JSONArray arr = json.getJSONArray("result");
                            List<BlockInfo> list = new ArrayList<BlockInfo>();
                            for (int i = 0; i < arr.length(); i++) {
                                // Each entry is tied to the current user's id, so rows of
                                // different local users stay apart in the table.
                                list.add(new BlockInfo(arr.getJSONObject(i), user.getIdLong()));
                            }
                            // 开始保存block列表
                            BlockInfoDao dao = new BlockInfoDao(context);
                            // All of this user's rows are deleted before the new list is saved, so
                            // the local table ends up matching the server list exactly. An empty
                            // array clears every stored block for the user.
                            dao.deleteByUserId(user.getIdLong());
                            for (BlockInfo bi : list) {
                                dao.save(bi);
                            }
                            result.setData(list);
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        }
                        result.setMsg(json.getString("memo"));
                        return result;
                    }

                });

    }

    /**
     * 用户绑定邮箱 
     * @param flag
     * @param user
     * @param userinfo
     * @throws NumberFormatException
     * @throws JSONException
     */
    public void bindEmail(final int flag, final User user, final UserInfo userinfo) throws NumberFormatException, JSONException {
        // Binding an email is just a profile update: the caller is expected to put the email into
        // userinfo before calling.
        this.editUserInfo(flag, user, userinfo);
    }

    /**
     * 解绑用户邮箱 
     * @param user
     * @param ui
     * @throws NumberFormatException
     * @throws JSONException
     */
    public void unBoundEmail(final int flag, final User user, final UserInfo ui) throws NumberFormatException, JSONException {
        // Unbinding is the same profile update; the caller supplies a UserInfo already changed
        // accordingly.
        this.editUserInfo(flag, user, ui);
    }

    /**
     * 上传通讯录 
     * @param user
     * @param contacts
     */
    public void uploadContacts(final int flag, final User user, String contacts) {
        DJCommunication<Object> comm = new DJCommunication<Object>(notice);
        // The contacts string is sent as the request body exactly as given, so the caller must
        // format it.
        comm.send(flag,
                contacts,
                "/contacts/upload",
                user,
                new IParseResult<Object>() {

                    @Override
                    public DJResult<Object> onParseResult(String data) throws JSONException {
                        DJResult<Object> result = new DJResult<Object>();
                        JSONObject json = new JSONObject(data);

                        if (json.getBoolean("success")) {
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        }
                        result.setMsg(json.getString("memo"));

                        return result;
                    }

                });
    }

    /**
     * 修改密码 
     * @param phone
     * @param newPassword
     * @param checkcode
     * @throws JSONException
     */
    public void changePassword(final int flag, String phone, String newPassword, String checkcode) throws JSONException {
        JSONObject json = new JSONObject();
        // The phone number is sent under "loginId". No User is passed, so this call needs no
        // signed-in user.
        json.put("loginId", phone);
        json.put("password", newPassword);
        json.put("checkCode", checkcode);

        DJCommunication<Object> comm = new DJCommunication<Object>(notice);

        comm.send(flag,
                json.toString(),
                "/user/newpassword",
                null,
                new IParseResult<Object>() {

                    @Override
                    public DJResult<Object> onParseResult(String data) throws JSONException {
                        DJResult<Object> result = new DJResult<Object>();
                        JSONObject json = new JSONObject(data);
                        if (json.getBoolean("success")) {
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        }
                        result.setMsg(json.getString("memo"));
                        return result;
                    }

                });
    }

    /**
     * 修改手机号码 
     * @param flag
     * @param user
     * @param newPhone
     * @param checkcode
     * @throws JSONException
     */
    public void changePhone(final int flag, final User user, String newPhone, String checkcode) throws JSONException {
        JSONObject json = new JSONObject();
        // The new phone number goes under "loginId".
        json.put("loginId", newPhone);
        json.put("checkCode", checkcode);

        DJCommunication<Object> comm = new DJCommunication<Object>(notice);

        // Unlike changePassword, this passes the User, so the change applies to the signed-in
        // account.
        comm.send(flag,
                json.toString(),
                "/user/changephone",
                user,
                new IParseResult<Object>() {

                    @Override
                    public DJResult<Object> onParseResult(String data) throws JSONException {
                        DJResult<Object> result = new DJResult<Object>();
                        JSONObject json = new JSONObject(data);

                        if (json.getBoolean("success")) {
                            result.setStatus(DJResult.Status.SUCCESS.getCode());
                        }
                        result.setMsg(json.getString("memo"));
                        return result;
                    }

                });
    }

	/**
	 * 用户举报 
	 * @param user
	 * @param userId
	 * @param reason
	 * @param content
	 * @throws JSONException
	 */
	public void reportUser(final int flag, final User user, long userId, int reason, String content) throws JSONException {
		// The reason is sent as a bare int; what each value means is decided by the caller and the
		// server.
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		json.put("reason", reason);
		json.put("content", content);

		DJCommunication<Object> comm = new DJCommunication<Object>(notice);

		comm.send(flag, json.toString(), "/user/report", user, new IParseResult<Object>() {

			@Override
			public DJResult<Object> onParseResult(String data) throws JSONException {
				JSONObject json = new JSONObject(data);
				DJResult<Object> result = new DJResult<Object>();
				if (json.getBoolean("success")) {
					result.setStatus(DJResult.Status.SUCCESS.getCode());
				}
				// No message is ever set here, on success or failure, so callers only get the
				// status.
				return result;
			}

		});
	}

	/**
	 * 同步地址信息 
	 * @param flag
	 * @param user
	 * @param latitude
	 * @param longtitude
	 * @throws JSONException
	 */
	public void syncLocation(final int flag, final User user, String latitude, String longtitude) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("latitude", latitude);
		// The key is spelled "longtitude" as shown; it must match the name the server expects.
		json.put("longtitude", longtitude);

		DJCommunication<Object> comm = new DJCommunication<Object>(notice);

		comm.send(flag, json.toString(), "/user/synclocation", user, new IParseResult<Object>() {

			@Override
			public DJResult<Object> onParseResult(String data) throws JSONException {
				JSONObject json = new JSONObject(data);
				DJResult<Object> result = new DJResult<Object>();

				// As in reportUser, only the status is set, and the response's other fields are
				// ignored.
				if (json.getBoolean("success")) {
					result.setStatus(DJResult.Status.SUCCESS.getCode());
				}

				return result;
			}

		});
	}
	

}
