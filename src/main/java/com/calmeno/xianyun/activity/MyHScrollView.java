/*
 * Replaces only the horizontal over-scroll limit passed to the framework, so the strip can be
 * dragged past either end by a fixed distance.
 */
package com.calmeno.xianyun.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可以越过两端拉动一段距离的横向滚动视图（相册条）
 */
public class MyHScrollView extends HorizontalScrollView {
	private static final int MAX_X_OVERSCROLL_DP = 100;
	private final int maxXOverscrollDistance;

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 100 dp is converted to pixels once; for example, 200 pixels at density 2.
		maxXOverscrollDistance = (int) (MAX_X_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
		// Over-scrolling must be enabled for the limit to have any effect.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	public int getMaxXOverscrollDistance() {
		return maxXOverscrollDistance;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxXOverscrollDistance,
				maxOverScrollY, isTouchEvent);
	}
}
