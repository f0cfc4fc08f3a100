/*
 * Generic callback contract delivering a typed DJResult and integer progress.
 */
package com.calmeno.djandroidmould.Async;

public interface IAsyncNotice
{
	public <T> void onAsyncResult(final DJResult<T> dJResult);
	/**
	 * @param progress 返回进度 
	 */
	public void onProgressUpdate(final Integer progress);
}
