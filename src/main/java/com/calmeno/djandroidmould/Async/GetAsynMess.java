/*
 * Runs a caller-supplied OnDJResultListioner off the main thread through AsyncTask and turns its
 * integer status code into a DJAsyncResult for the constructing Context. That Context must
 * implement DJAsyncResultNotice. Each doExecute call starts one task, and the listener is read
 * when that task's background step runs. In onPostExecute, the task fills the single shared result
 * object with state, message and sign before calling asyncTaskResult. Calling interrupt suppresses
 * delivery for tasks of this instance.
 */
package com.calmeno.djandroidmould.Async;

import android.content.Context;
import android.os.AsyncTask;

import com.calmeno.djandroidmould.activity.LOG;

public class GetAsynMess {
	private static final String TAG = GetAsynMess.class.getSimpleName();
	private DJAsyncResultNotice notice; // 调用者接口
	private OnDJResultListioner myOnDJResultListioner; // 后台执行的操作

	private DJAsyncResult result;
	private String errorMess="获取信息失败";
	/**
	 * Never cleared once set, so interrupt also silences tasks started afterwards.
	 */
	private boolean isInter=false;
	
	/**
	 * 中断异步，不对这一异步操作进行返回任何值
	 */
	public void interrupt(){
		isInter=true;
	}
	
	public void setOnDJResultListioner(OnDJResultListioner myOnDJResultListioner) {
		this.myOnDJResultListioner = myOnDJResultListioner;
	}
	
	public void setErrorMess(String errorMess){
		this.errorMess=errorMess;
	}

	public GetAsynMess(Context context) {
		// Throws ClassCastException unless the Context implements DJAsyncResultNotice.
		notice = (DJAsyncResultNotice) context;
		result=new DJAsyncResult();
	}
	
	public void doExecute(int sign) {
		LOG.d(TAG, "doExecute");
		// Each task keeps its own sign and stores it when it reports, so the callback can tell
		// which request produced the result.
		AsyncExecuter ae = new AsyncExecuter(sign);
		ae.execute("");
	}
	

	// 异步
	private class AsyncExecuter extends AsyncTask<String, Integer, Integer> {
		// AsyncTask<Params, Progress, Result>; // 参数 进度 结果
		private final int sign;

		AsyncExecuter(int sign) {
			this.sign = sign;
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				if (myOnDJResultListioner != null) {
					return myOnDJResultListioner.myDJResult();
				} else {
					LOG.e(TAG, "myOnDJResultListioner == null");
				}
			} catch (Exception e) {
				LOG.e(TAG, e.toString());
			}
			// A missing listener or a thrown exception ends as -1, which onPostExecute reports as
			// ERROR with errorMess.
			return -1;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer param) {
			try {
				if(isInter){
					LOG.w(TAG, "中断了");
					return;
				}
				if(notice==null){
					LOG.e(TAG, "notice==null");
					return;
				}
				//0成功  -1失败  -2账号停用
				switch (param) {
				case StatusConstant.SUCCESS://0
					result.setState("成功");
					break;
				case StatusConstant.ERROR://-1
					result.setState("失败");
					result.setMess(errorMess);
					break;
				case StatusConstant.STOPED://-2
					result.setState("失败");
					result.setMess("账号已停用");
					break;
				// Any other code, such as 5, sets only the failed state and leaves whatever
				// message an earlier result stored.
				default:
					result.setState("失败");
					break;
				}
				result.setSign(sign);
				notice.asyncTaskResult(result);
			} catch (Exception e) {
				LOG.e(TAG, e.toString());
			}
		}
	}

	
	
	public interface OnDJResultListioner {
		/**
		 * 后台执行，返回状态码
		 */
		public int myDJResult(); 
	}
}
