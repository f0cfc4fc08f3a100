/*
 * Builds a search request from city, province, gender, order, session id and page, posts it as a
 * JSON string through DJCommunication, and turns the JSON reply into SearchBeen items for the
 * IAsyncNotice given to the constructor. Each element of the reply's data array is mapped field by
 * field, including its tags.
 */
package com.calmeno.xianyun.api;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.comm.DJCommunication;
import com.calmeno.djandroidmould.comm.IParseResult;
import com.calmeno.xianyun.activity.search.SearchBeen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAPI {
	/**
	 * Receives every result from requests made by this instance; each new DJCommunication is
	 * handed this same notice.
	 */
	private IAsyncNotice notice;

	public SearchAPI(IAsyncNotice notice) {
		this.notice = notice;
	}

	/**
	 * 获取达人列表
	 * 
	 * @param city
	 * @param prov
	 * @param gender
	 * @param order
	 * @param page
	 * @throws JSONException
	 */
	public void getDarenList(final int flag, String sid, String city,
			String prov, int gender, int order, int page) throws JSONException {
		// JSONObject.put with a null String removes the key, so a null city or prov is simply left
		// out of the request.
		JSONObject paramJson = new JSONObject();
		paramJson.put("city", city);
		paramJson.put("prov", prov);
		paramJson.put("gender", gender);
		paramJson.put("order", order);
		paramJson.put("sid", sid);
		paramJson.put("page", page);
		DJCommunication<SearchBeen> comm = new DJCommunication<SearchBeen>(
				notice);
		// The flag is passed through so the notice can tell this reply apart from other requests;
		// null is passed where the other APIs pass a User.
		comm.send(flag, paramJson.toString(), "/DJWebTest/stringTest2", null,
				new IParseResult<SearchBeen>() {
					@Override
					public DJResult<SearchBeen> onParseResult(String resultStr)
							throws JSONException {
						JSONObject json = new JSONObject(resultStr);
						DJResult<SearchBeen> result = new DJResult<SearchBeen>();
						// Status is copied straight from the server's integer with no success
						// check, so items are parsed whatever it says; a missing status or data
						// key throws JSONException.
						result.setStatus(json.getInt("status"));
						JSONArray arr = json.getJSONArray("data");
						List<SearchBeen> list = new ArrayList<SearchBeen>();
						for (int i = 0; i < arr.length(); i++) {
							SearchBeen sb = new SearchBeen();
							sb.setName(arr.getJSONObject(i).getString("name"));
							sb.setAge(""
									+ arr.getJSONObject(i).getString("age"));
							// point is read as an int into star, so a non-numeric value throws and
							// stops parsing of the whole reply.
							sb.setStar(arr.getJSONObject(i).getInt("point"));
							sb.setSchool(arr.getJSONObject(i).getString(
									"school"));
							sb.setState(arr.getJSONObject(i).getString(
									"schoolStatus"));
							sb.setDis(arr.getJSONObject(i).getString("distance"));
							sb.setExchange(arr.getJSONObject(i).getString(
									"exchange"));
							// Each item's tags array becomes a list of plain strings; an empty
							// array gives an empty list, a missing one throws.
							JSONArray tags = arr.getJSONObject(i).getJSONArray(
									"tags");
							List<String> classNames = new ArrayList<String>();
							for (int k = 0; k < tags.length(); k++) {
								classNames.add(tags.getString(k));
							}
							sb.setClassNames(classNames);
							list.add(sb);
						}
						result.setData(list);
						return result;
					}
				});
	}

}
