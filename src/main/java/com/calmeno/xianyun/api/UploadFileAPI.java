/*
 * Uploads a bitmap as a multipart POST on a background thread and reports the outcome to an
 * IAsyncNotice. uploadFile stores its arguments in fields, builds the reply parser and then starts
 * the task, so all fields are set before doInBackground reads them. doInBackground writes the
 * bitmap to a temp file, posts it with the user's session id, and parses the reply; onPostExecute
 * delivers the result on the UI thread. An AsyncTask can be executed only once, so each instance
 * handles a single upload.
 */
package com.calmeno.xianyun.api;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.comm.IParseResult;
import com.calmeno.xianyun.entity.User;
import com.calmeno.xianyun.utils.DJFileUtils;
import com.calmeno.xianyun.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片API
 */
public class UploadFileAPI<T> extends AsyncTask<Object, Integer, DJResult<T>> {
	private final String TAG = UploadFileAPI.class.getName();
	private IAsyncNotice notice;
	/**
	 * Set in doInBackground to the temp copy of bitmap; the path is always the app temp path plus
	 * "upload", so each upload overwrites the previous file.
	 */
	private File file;
	private int flag;
	private Bitmap bitmap;
	private String url;
	private User user;
	private String flid;
	/** 通信层回调接口 */
	private IParseResult<T> pr;

	public UploadFileAPI(IAsyncNotice notice) {
		this.notice = notice;
	}

	public void uploadFile(final int flag, User user, final String flid, Bitmap bitmap,
			String url) {
		this.flag = flag;
		this.bitmap = bitmap;
		this.url = url;
		this.user = user;
		this.flid = flid;
		// Success sets only the status and attaches no data; on failure memo becomes msg and
		// status is left unset.
		pr = new IParseResult<T>() {
			@Override
			public DJResult<T> onParseResult(String responseJson)
					throws JSONException {
				JSONObject json = new JSONObject(responseJson);
				DJResult<T> result = new DJResult<T>();
				if (json.getBoolean("success")) {
					result.setStatus(DJResult.Status.SUCCESS.getCode());
				} else {
					result.setMsg(json.getString("memo"));
				}
				return result;
			}
		};
		this.execute();
	}

	@Override
	protected DJResult<T> doInBackground(Object... params) {

		DJResult<T> result;
		try {
			// 设置请求所需键值
			ArrayList<FormFieldKeyValuePair> ffkvp = new ArrayList<FormFieldKeyValuePair>();
			// flid is sent as a form field named "file", alongside a file part of the same name.
			ffkvp.add(new FormFieldKeyValuePair("file", flid));
			// 本地创建一个文件
			file = DJFileUtils.bitmapToFile(bitmap,
					StorageUtils.getAPPTempPath() + "upload");
			// 添加文件项
			ArrayList<UploadFileItem> ufi = new ArrayList<UploadFileItem>();
			ufi.add(new UploadFileItem("file", file.getAbsolutePath()));

			HttpPostEmulator hpe = new HttpPostEmulator();
			// The base address can be overridden by the xianyun.upload_url system property, with
			// url appended as the path; a null user throws here and is reported through the catch
			// below.
			String response = hpe.sendHttpPostRequest(
					System.getProperty("xianyun.upload_url", "http://203.0.113.61:9090") + url, ffkvp, ufi,
					user.getSessionId());
			LOG.d(TAG, "Response" + "from server is: " + response);

			result = pr.onParseResult(response);
			result.setFlag(flag);
		} catch (Exception e) {
			e.printStackTrace();
			result = new DJResult<T>();
			result.setStatus(DJResult.Status.ERROR.getCode());
			result.setFlag(flag);
			result.setMsg("通信异常 " + e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(DJResult<T> param) {
		notice.onAsyncResult(param);
	}
}
