/*
 * Parses a raw response body into a typed DJResult for DJCommunication.
 */
package com.calmeno.djandroidmould.comm;

import com.calmeno.djandroidmould.Async.DJResult;

import org.json.JSONException;

public interface IParseResult<T> {

	public DJResult<T> onParseResult(String result) throws JSONException;

}
