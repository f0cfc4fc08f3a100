/*
 * Posts a review of an order and fetches paged review lists, either the user's own or another
 * user's. Each call builds a request, sends it through DJCommunication and parses the reply in an
 * IParseResult callback into a DJResult that reaches the Activity through IAsyncNotice. Both list
 * methods save the first page into CommentDao and pass the server's next cursor back as the
 * result's message text.
 */
package com.calmeno.xianyun.api;

import android.app.Activity;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.comm.DJCommunication;
import com.calmeno.djandroidmould.comm.IParseResult;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.dao.CommentDao;
import com.calmeno.xianyun.entity.Comment;
import com.calmeno.xianyun.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAPI {
    private Activity activity;
    private IAsyncNotice notice;

    public CommentAPI(Activity activity) {
        this.activity = activity;
        // The Activity must implement IAsyncNotice, or construction fails with ClassCastException.
        this.notice = (IAsyncNotice) activity;
    }

    public void comment(final int flag, final User user, Long orderId, String comment,
                        Integer charm, Integer beauty, Integer profession) throws JSONException {
        // The ratings and orderId are boxed; with Android's org.json, putting null removes the
        // key, so a null argument is left out of the body rather than sent as a null value.
        JSONObject json = new JSONObject();
        json.put("orderId", orderId);
        json.put("comment", comment);
        json.put("charm", charm);
        json.put("beauty", beauty);
        json.put("profession", profession);

        DJCommunication<Object> comm = new DJCommunication<Object>(notice);

        comm.send(flag, json.toString(), "/comment/new", user, new IParseResult<Object>() {
            @Override
            public DJResult<Object> onParseResult(String data) throws JSONException {
                JSONObject json = new JSONObject(data);

                DJResult<Object> result = new DJResult<Object>();
                // Nothing is parsed from a success reply; callers get only the success status, or
                // the memo text on failure.
                if (json.getBoolean("success")) {
                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                } else {
                    result.setMsg(json.getString("memo"));
                }

                return result;
            }
        });
    }

    public void myCommentList(final int flag, final User user, final int cursor) {
        // The page cursor travels in the path, for example cursor 0 gives /comment/list/0.
        String url = "/comment/list/" + cursor;

        DJCommunication<Comment> comm = new DJCommunication<Comment>(notice);

        comm.send(flag, new HashMap(), url, user, new IParseResult<Comment>() {
            @Override
            public DJResult<Comment> onParseResult(String data) throws JSONException {
                JSONObject json = new JSONObject(data);

                DJResult<Comment> result = new DJResult<Comment>();
                if (json.getBoolean("success")) {

                    JSONObject r = json.getJSONObject("result");

                    JSONArray arr = r.getJSONArray("list");
                    List<Comment> list = new ArrayList<Comment>();
                    for (int i = 0; i < arr.length(); i++) {
                        Comment comment = new Comment(arr.getJSONObject(i));
                        list.add(comment);
                    }

                    // Only the first page is saved to CommentDao, so later pages exist only in the
                    // returned list; a reply with an empty list saves nothing.
                    if (cursor == Constants.FIRST_PAGE) {
                        CommentDao dao = new CommentDao(activity);
                        for (Comment comment : list) {
                            dao.save(comment);
                        }
                    }

                    result.setData(list);
                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                    // The next cursor goes back as text in the message field, for example a reply
                    // cursor of 20 becomes "20"; callers must read it from there and parse it.
                    result.setMsg(r.getInt("cursor") + "");
                } else {
                    result.setMsg(json.getString("memo"));
                }

                return result;
            }
        });

    }

    /**
     * 获取指定用户的评论列表
     */
    public void otherCommentList(final int flag, final User user, long userId, final int cursor) {
        // The target user and the cursor both go in the path, for example userId 7 and cursor 0
        // give /comment/userlist/7/0.
        String url = "/comment/userlist/" + userId + "/" + cursor;

        DJCommunication<Comment> comm = new DJCommunication<Comment>(notice);

        comm.send(flag, new HashMap(), url, user, new IParseResult<Comment>() {
            @Override
            public DJResult<Comment> onParseResult(String data) throws JSONException {
                JSONObject json = new JSONObject(data);

                DJResult<Comment> result = new DJResult<Comment>();
                if (json.getBoolean("success")) {

                    JSONObject r = json.getJSONObject("result");

                    JSONArray arr = r.getJSONArray("list");
                    List<Comment> list = new ArrayList<Comment>();
                    for (int i = 0; i < arr.length(); i++) {
                        Comment comment = new Comment(arr.getJSONObject(i));
                        list.add(comment);
                    }

                    // First pages of another user's reviews are saved into the same CommentDao
                    // that myCommentList fills.
                    if (cursor == Constants.FIRST_PAGE) {
                        CommentDao dao = new CommentDao(activity);
                        for (Comment comment : list) {
                            dao.save(comment);
                        }
                    }

                    result.setData(list);
                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                    result.setMsg(r.getInt("cursor") + "");
                } else {
                    result.setMsg(json.getString("memo"));
                }

                return result;
            }
        });

    }
}
