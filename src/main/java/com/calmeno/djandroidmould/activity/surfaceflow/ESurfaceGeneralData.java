/*
 * Generic holder with no logic: position starts at 0, and data and handler start at null until
 * set. The list is stored by reference, not copied.
 */
package com.calmeno.djandroidmould.activity.surfaceflow;

import android.os.Handler;
import java.util.List;

/**
 * 界面流交给一个界面的数据：位置、数据和回报结果用的 Handler
 */
public class ESurfaceGeneralData<T> {
	private int position;
	private List<T> data;
	private Handler handler;

	public ESurfaceGeneralData() {
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
