/*
 * ListView that reports pull gestures to a PullRefreshListener. It listens to its own scrolling to
 * know whether the first or last row is visible, then on finger release compares the release Y
 * with the start Y. A downward pull while at the top calls onTop, and any other pull while at the
 * bottom calls onBottom. Every touch event is still passed on to ListView afterwards, so normal
 * scrolling is unaffected.
 */
package com.calmeno.xianyun.activity.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calmeno.djandroidmould.activity.LOG;

/**
 * 监听listView上拉下拉，就有刷新和获取更多
 * 
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
	public static final String TAG = PullRefreshListView.class.getName();

	private int startY;
	private PullRefreshListener pr;

	private boolean isRecord = false;
	private boolean isOnTop = false;
	private boolean isOnBottom = false;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Only checks that the first item is visible, not that it is fully scrolled into view.
		if (firstVisibleItem == 0) {
			isOnTop = true;
		} else {
			isOnTop = false;
		}
		// 最后item总数==显示在列表的第一个item位置+显示了几个Item
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isOnBottom = true;
		} else {
			isOnBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getY();
			LOG.d(TAG, "ACTION_DOWN " + startY);
			break;
		case MotionEvent.ACTION_MOVE:
			// The start Y is taken again on the first MOVE, replacing the DOWN value; isRecord is
			// reset at UP.
			if (!isRecord) {
				isRecord = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			int tempY = (int) ev.getY();
			// 判断拉动幅度，向上还是向下拉
			if (tempY - startY > 0) {
				LOG.d(TAG, "下拉");
				if (isOnTop) {
					LOG.d(TAG, "刷新");
					if (pr != null) {
						pr.onTop();
					}
				}
			} else {
				LOG.d(TAG, "上拉");
				if (isOnBottom) {
					LOG.d(TAG, "获取更新信息");
					if (pr != null) {
						pr.onBottom();
					}
				}
			}
			LOG.d(TAG, "ACTION_UP " + tempY);
			isRecord = false;
			break;
		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * With no listener set, pulls are only logged.
	 */
	public void setPullRefreshListener(PullRefreshListener pr) {
		this.pr = pr;
	}
}
