/*
 * Wraps the teacher endpoints: create, update and delete a teaching offer, page through offers,
 * and search them by text or by filters. Every call builds its request, then hands it with the
 * caller's flag and User to a new DJCommunication, together with a parser that turns the JSON
 * reply into a DJResult for the IAsyncNotice given to the constructor. Replies share one shape: a
 * success boolean, a memo message and an optional result. Status is set to SUCCESS only when
 * success is true. The list-style calls put the next-page cursor into the result's message.
 */
package com.calmeno.xianyun.api;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.comm.DJCommunication;
import com.calmeno.djandroidmould.comm.IParseResult;
import com.calmeno.xianyun.activity.search.SearchBeen;
import com.calmeno.xianyun.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachAPI {
	private IAsyncNotice notice;

	public TeachAPI(IAsyncNotice notice) {
		this.notice = notice;
	}

	/**
	 * 我要教
	 * 
	 * @param train
	 *            技能名称
	 * @param timeLength
	 *            教学时长
	 * @param require
	 *            要求回报
	 * @param desc
	 *            描述
	 * @throws JSONException
	 */
	public void wantToTeach(final int flag, User user, String train,
			String timeLength, String require, String desc)
			throws JSONException {
		JSONObject paramJson = new JSONObject();
		paramJson.put("name", train);
		paramJson.put("time", timeLength);
		paramJson.put("require", require);
		paramJson.put("desp", desc);

		DJCommunication<Long> comm = new DJCommunication<Long>(notice);
		comm.send(flag, paramJson.toString(), "/teacher/new", user,
				new IParseResult<Long>() {
					@Override
					public DJResult<Long> onParseResult(String result)
							throws JSONException {
						DJResult<Long> djResult = new DJResult<Long>();
						JSONObject json = new JSONObject(result);
						// On success the new offer's id from result.id becomes the single data
						// item; on failure neither data nor status is set, so callers must check
						// status rather than data.
						if (json.getBoolean("success")) {
							JSONObject jsonResult = json
									.getJSONObject("result");
							List<Long> list = new ArrayList<Long>();
							list.add(jsonResult.getLong("id"));
							djResult.setData(list);
							djResult.setStatus(DJResult.Status.SUCCESS
									.getCode());
						}
						// memo is read on both paths with getString, so a reply without it throws
						// JSONException even when success is true.
						djResult.setMsg(json.getString("memo"));
						return djResult;
					}
				});
	}

	/**
	 * 编辑我要教
	 * 
	 * @param skillId
	 *            技能ID
	 * @param train
	 *            技能名称
	 * @param timeLength
	 *            教学时长
	 * @param require
	 *            要求回报
	 * @param desc
	 *            描述
	 * @throws JSONException
	 */
	public void editWantToTeach(final int flag, User user, long skillId,
			String train, String timeLength, String require, String desc)
			throws JSONException {
		JSONObject paramJson = new JSONObject();
		// id selects the offer being changed; the other fields are sent alongside it.
		paramJson.put("id", skillId);
		paramJson.put("name", train);
		paramJson.put("time", timeLength);
		paramJson.put("require", require);
		paramJson.put("desc", desc);

		DJCommunication<Boolean> comm = new DJCommunication<Boolean>(notice);
		comm.send(flag, paramJson.toString(), "/teacher/update", user,
				new IParseResult<Boolean>() {
					@Override
					public DJResult<Boolean> onParseResult(String result)
							throws JSONException {
						DJResult<Boolean> djResult = new DJResult<Boolean>();
						JSONObject json = new JSONObject(result);
						if (json.getBoolean("success")) {
							List<Boolean> list = new ArrayList<Boolean>();
							// The reply carries no payload, so a single true stands in as the data
							// to mark the update as done.
							list.add(true);
							djResult.setData(list);
							djResult.setStatus(DJResult.Status.SUCCESS
									.getCode());
						}
						djResult.setMsg(json.getString("memo"));
						return djResult;
					}
				});
	}

	/**
	 * 删除我要教
	 * 
	 * @param skillId
	 *            技能ID
	 * @throws JSONException
	 */
	public void deleteWantToTeach(final int flag, User user, final long skillId)
			throws JSONException {
		JSONObject paramJson = new JSONObject();
		paramJson.put("id", skillId);

		DJCommunication<Long> comm = new DJCommunication<Long>(notice);
		comm.send(flag, paramJson.toString(), "/teacher/delete", user,
				new IParseResult<Long>() {
					@Override
					public DJResult<Long> onParseResult(String result)
							throws JSONException {
						DJResult<Long> djResult = new DJResult<Long>();
						JSONObject json = new JSONObject(result);
						if (json.getBoolean("success")) {
							List<Long> list = new ArrayList<Long>();
							// skillId is final so this parser can reach it; on success data holds
							// the id that was sent for deletion, not a value read from the reply.
							list.add(skillId);
							djResult.setData(list);
							djResult.setStatus(DJResult.Status.SUCCESS
									.getCode());
						}
						djResult.setMsg(json.getString("memo"));
						return djResult;
					}
				});
	}

	/**
	 * 获取教列表，成功时消息中带回下一页游标
	 */
	public void teacherList(final int flag, User user, int cursor)
			{
		// The cursor goes in the URL path and an empty parameter map is passed instead of a JSON
		// body; for example, cursor 20 requests /teacher/list/20.
		String url = "/teacher/list/" + cursor;

		DJCommunication<SearchBeen> comm = new DJCommunication<SearchBeen>(
				notice);
		comm.send(flag, new HashMap<String, String>(), url, user,
				new IParseResult<SearchBeen>() {
					@Override
					public DJResult<SearchBeen> onParseResult(String result)
							throws JSONException {
						DJResult<SearchBeen> djResult = new DJResult<SearchBeen>();
						JSONObject json = new JSONObject(result);
						if (json.getBoolean("success")) {
							JSONObject jsonResult = json
									.getJSONObject("result");
							List<SearchBeen> list = new ArrayList<SearchBeen>();
							JSONArray arr = jsonResult.getJSONArray("list");
							for (int i = 0; i < arr.length(); i++) {
								list.add(new SearchBeen(arr.getJSONObject(i)));
							}
							// The server's next cursor is stored as text in msg, so 40 becomes
							// "40". On failure msg holds memo instead, so status must be checked
							// before reading msg as a cursor.
							djResult.setMsg(jsonResult.getInt("cursor") + "");
							djResult.setData(list);
							djResult.setStatus(DJResult.Status.SUCCESS
									.getCode());
						} else {
							djResult.setMsg(json.getString("memo"));
						}
						return djResult;
					}
				});
	}

	public void search(final int flag, User user, String search)
			{
		// Uri.encode escapes the query so spaces, slashes or non-ASCII text stay inside one path
		// segment; for example, "a b" becomes a%20b.
		String url = "/teacher/search/" + android.net.Uri.encode(search);

		DJCommunication<SearchBeen> comm = new DJCommunication<SearchBeen>(
				notice);
		comm.send(flag, new HashMap<String, String>(), url, user,
				new IParseResult<SearchBeen>() {
					@Override
					public DJResult<SearchBeen> onParseResult(String result)
							throws JSONException {
						DJResult<SearchBeen> djResult = new DJResult<SearchBeen>();
						JSONObject json = new JSONObject(result);
						if (json.getBoolean("success")) {
							// Here result is the array itself, not an object wrapping list and
							// cursor as in teacherList.
							JSONArray arr = json.getJSONArray("result");
							List<SearchBeen> list = new ArrayList<SearchBeen>();
							for (int i = 0; i < arr.length(); i++) {
								list.add(new SearchBeen(arr.getJSONObject(i)));
							}
							// 无分页，游标固定为 -1
							djResult.setMsg("-1");
							djResult.setData(list);
							djResult.setStatus(DJResult.Status.SUCCESS
									.getCode());
						} else {
							djResult.setMsg(json.getString("memo"));
						}
						return djResult;
					}
				});
	}

	/**
	 * 获取教列表
	 * 
	 * @throws JSONException
	 */
	public void search(final int flag, User user, int gender, int searchType,
			String key, String city, int cursor) throws JSONException {
		// This overload posts its filters as a JSON body to /teacher/search, while the text
		// overload puts its query in the path after /teacher/search/.
		JSONObject paramJson = new JSONObject();
		paramJson.put("gender", gender);
		paramJson.put("searchType", searchType);
		paramJson.put("key", key);
		paramJson.put("city", city);
		paramJson.put("cursor", cursor);

		DJCommunication<SearchBeen> comm = new DJCommunication<SearchBeen>(
				notice);
		comm.send(flag, paramJson.toString(), "/teacher/search", user,
				new IParseResult<SearchBeen>() {
					@Override
					public DJResult<SearchBeen> onParseResult(String result)
							throws JSONException {
						DJResult<SearchBeen> djResult = new DJResult<SearchBeen>();
						JSONObject json = new JSONObject(result);
						if (json.getBoolean("success")) {
							JSONObject jsonResult = json
									.getJSONObject("result");
							JSONArray arr = jsonResult.getJSONArray("list");
							List<SearchBeen> list = new ArrayList<SearchBeen>();
							for (int i = 0; i < arr.length(); i++) {
								list.add(new SearchBeen(arr.getJSONObject(i)));
							}
							// As in teacherList, the cursor returned in msg has the same meaning
							// as the cursor argument this method takes.
							djResult.setMsg(jsonResult.getInt("cursor") + "");
							djResult.setData(list);
							djResult.setStatus(DJResult.Status.SUCCESS
									.getCode());
						} else {
							djResult.setMsg(json.getString("memo"));
						}
						return djResult;
					}
				});
	}
}
