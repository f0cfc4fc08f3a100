/*
 * Deprecated status codes that GetAsynMess maps to success, failure and suspended account.
 */
package com.calmeno.djandroidmould.Async;

/**
 *   @deprecated 此类弃用
 */
@Deprecated
public class StatusConstant
{

	public static final int SUCCESS = 0;
	public static final int ERROR = -1;
	public static final int STOPED = -2;// 账号停用

}
