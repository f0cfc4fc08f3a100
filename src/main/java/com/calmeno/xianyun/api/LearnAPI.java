/*
 * Creates, edits, deletes, lists, searches and loads single learning requests on the server. Every
 * method sends one request through DJCommunication and parses the reply in its own IParseResult
 * into a DJResult delivered to the IAsyncNotice passed in. Paged calls return the server's next
 * cursor as the result message, and each item in a list reply is built by SearchBeen2 from one
 * JSON object. The create, edit and delete calls return a one-element data list holding the new
 * id, true, or the deleted id.
 */
package com.calmeno.xianyun.api;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.comm.DJCommunication;
import com.calmeno.djandroidmould.comm.IParseResult;
import com.calmeno.xianyun.activity.search.SearchBeen2;
import com.calmeno.xianyun.entity.Record;
import com.calmeno.xianyun.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnAPI {
    private IAsyncNotice notice;

    public LearnAPI(IAsyncNotice notice) {
        this.notice = notice;
    }

    public void wantToLearn(int flag, User user, String name, String desc, String provide, String address,
                            String latitude, String longtitude, String time)
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        // The keys desp and longtitude are sent as spelled here, with the desc parameter filling
        // desp.
        json.put("desp", desc);
        json.put("provide", provide);
        json.put("address", address);
        json.put("latitude", latitude);
        json.put("longtitude", longtitude);
        json.put("time", time);

        DJCommunication<Long> comm = new DJCommunication<Long>(notice);

        comm.send(flag, json.toString(), "/learn/new", user, new IParseResult<Long>() {
            @Override
            public DJResult<Long> onParseResult(String data) throws JSONException {
                DJResult<Long> result = new DJResult<Long>();

                JSONObject json = new JSONObject(data);
                // A success reply must carry result.id; the new record id is returned as the only
                // list element.
                if (json.getBoolean("success")) {
                    JSONObject jsonResult = json.getJSONObject("result");
                    List<Long> list = new ArrayList<Long>();
                    list.add(jsonResult.getLong("id"));
                    result.setData(list);

                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                }
                // memo is read with getString on both outcomes, so a reply without it makes
                // onParseResult throw JSONException even after success.
                result.setMsg(json.getString("memo"));
                return result;
            }
        });
    }

    public void editWantToLearn(int flag, User user, Record record)
            throws JSONException {

        // The whole body comes from Record.toJSON, so the fields sent are whatever that method
        // writes.
        JSONObject json = record.toJSON();

        DJCommunication<Boolean> comm = new DJCommunication<Boolean>(notice);

        comm.send(flag, json.toString(), "/learn/update", user, new IParseResult<Boolean>() {
            @Override
            public DJResult<Boolean> onParseResult(String data) throws JSONException {
                DJResult<Boolean> result = new DJResult<Boolean>();

                JSONObject json = new JSONObject(data);
                // The reply carries no data; success is reported as a single true element.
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

    public void deleteWantToLearn(int flag, User user, final long recordId)
            throws JSONException {

        JSONObject json = new JSONObject();
        json.put("id", recordId);

        DJCommunication<Long> comm = new DJCommunication<Long>(notice);

        comm.send(flag, json.toString(), "/learn/delete", user, new IParseResult<Long>() {
            @Override
            public DJResult<Long> onParseResult(String data) throws JSONException {
                DJResult<Long> result = new DJResult<Long>();

                JSONObject json = new JSONObject(data);
                if (json.getBoolean("success")) {
                    List<Long> list = new ArrayList<Long>();
                    // The list holds the recordId that was sent, because the reply is read only
                    // for success and memo.
                    list.add(recordId);
                    result.setData(list);

                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                }
                result.setMsg(json.getString("memo"));
                return result;
            }
        });
    }

    public void learnList(int flag, User user, final int cursor) {
        // The cursor goes in the path, for example cursor 0 requests /learn/list/0.
        String url = "/learn/list/" + cursor;

        DJCommunication<SearchBeen2> comm = new DJCommunication<SearchBeen2>(notice);

        comm.send(flag, new HashMap(), url, user, new IParseResult<SearchBeen2>() {
            @Override
            public DJResult<SearchBeen2> onParseResult(String data) throws JSONException {
                DJResult<SearchBeen2> result = new DJResult<SearchBeen2>();

                JSONObject json = new JSONObject(data);
                if (json.getBoolean("success")) {
                    List<SearchBeen2> list = new ArrayList<SearchBeen2>();

                    JSONObject jsonResult = json.getJSONObject("result");
                    JSONArray arr = jsonResult.getJSONArray("list");

                    for (int i = 0; i < arr.length(); i++) {
                        SearchBeen2 been = new SearchBeen2(arr.getJSONObject(i));
                        list.add(been);
                    }
                    // The next cursor returns as text in the message field, for example a reply
                    // cursor of 10 becomes "10".
                    result.setMsg(jsonResult.getInt("cursor") + "");
                    result.setData(list);

                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                    // This early return skips the memo read on success, unlike the create, edit
                    // and delete methods above.
                    return result;
                }
                result.setMsg(json.getString("memo"));
                return result;
            }
        });
    }

    public void search(int flag, User user, String search) {
        // Uri.encode percent-escapes the key so spaces and non-ASCII text survive in the query
        // string, for example "a b" becomes "a%20b".
        String url = "/learn/search?key=" + android.net.Uri.encode(search);

        DJCommunication<SearchBeen2> comm = new DJCommunication<SearchBeen2>(notice);

        comm.send(flag, new HashMap(), url, user, new IParseResult<SearchBeen2>() {
            @Override
            public DJResult<SearchBeen2> onParseResult(String data) throws JSONException {
                DJResult<SearchBeen2> result = new DJResult<SearchBeen2>();

                JSONObject json = new JSONObject(data);
                if (json.getBoolean("success")) {
                    List<SearchBeen2> list = new ArrayList<SearchBeen2>();

                    // Here result is a bare array, not an object holding list and cursor as in the
                    // paged replies.
                    JSONArray arr = json.getJSONArray("result");

                    for (int i = 0; i < arr.length(); i++) {
                        SearchBeen2 been = new SearchBeen2(arr.getJSONObject(i));
                        list.add(been);
                    }
                    // This reply carries no cursor, so the message holds a fixed "-1" where the
                    // paged methods put the next cursor.
                    result.setMsg("-1");
                    result.setData(list);

                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                    return result;
                }
                result.setMsg(json.getString("memo"));
                return result;
            }
        });
    }

    public void detail(int flag, final long itemId, User user) {
        // The item id goes in the path, for example itemId 42 gives /learn/detail/42.
        String url = "/learn/detail/" + itemId;

        DJCommunication<SearchBeen2> comm = new DJCommunication<SearchBeen2>(notice);

        comm.send(flag, new HashMap(), url, user, new IParseResult<SearchBeen2>() {
            @Override
            public DJResult<SearchBeen2> onParseResult(String data) throws JSONException {

                DJResult<SearchBeen2> result = new DJResult<SearchBeen2>();

                JSONObject json = new JSONObject(data);
                if (json.getBoolean("success")) {
                    List<SearchBeen2> list = new ArrayList<SearchBeen2>();
                    // The single result object is wrapped in a one-element list, so callers read
                    // it the same way as the list replies.
                    SearchBeen2 info = new SearchBeen2(json.getJSONObject("result"));
                    list.add(info);
                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                    result.setData(list);
                } else {
                    // Unlike the create, edit and delete methods, memo is read here only on
                    // failure.
                    result.setMsg(json.getString("memo"));
                }

                return result;
            }
        });
    }

    /**
     * Filters travel as a JSON body sent to the same /learn/search path as the key-only search,
     * with the cursor inside the body instead of in the URL.
     */
    public void search(int flag, User user, int gender, int searchType, String key, String city,
                       final int cursor) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("gender", gender);
        json.put("searchType", searchType);
        json.put("key", key);
        json.put("city", city);
        json.put("cursor", cursor);

        DJCommunication<SearchBeen2> comm = new DJCommunication<SearchBeen2>(notice);

        comm.send(flag, json.toString(), "/learn/search", user, new IParseResult<SearchBeen2>() {
            @Override
            public DJResult<SearchBeen2> onParseResult(String data) throws JSONException {
                DJResult<SearchBeen2> result = new DJResult<SearchBeen2>();

                JSONObject json = new JSONObject(data);

                if (json.getBoolean("success")) {
                    List<SearchBeen2> list = new ArrayList<SearchBeen2>();

                    JSONObject jsonResult = json.getJSONObject("result");
                    JSONArray arr = jsonResult.getJSONArray("list");

                    for (int i = 0; i < arr.length(); i++) {
                        SearchBeen2 been = new SearchBeen2(arr.getJSONObject(i));
                        list.add(been);
                    }

                    // The next cursor returns in the message field the same way learnList returns
                    // it.
                    result.setMsg(jsonResult.getInt("cursor") + "");
                    result.setData(list);

                    result.setStatus(DJResult.Status.SUCCESS.getCode());
                    return result;
                }
                result.setMsg(json.getString("memo"));
                return result;
            }
        });
    }
}
