/*
 * Callback for delivering a finished DJAsyncResult and progress values.
 */
package com.calmeno.djandroidmould.Async;

public interface DJAsyncResultNotice
{
	public void asyncTaskResult(DJAsyncResult result);
	/**
	 * @param progress 返回进度 
	 */
	public void onProResultUpdate(final int progress);
}
