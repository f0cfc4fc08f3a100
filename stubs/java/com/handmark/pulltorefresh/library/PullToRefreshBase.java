/*
 * Stand-in for the handmark pull-to-refresh library (not served by any registry): a view with a
 * loading row above and below it; pulling down at its top or up at its end starts a refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DISTANCE = 80;
	private final int touchSlop;
	protected final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private float downY;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = loadingRow(context);
		footer = loadingRow(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer);
	}

	private static TextView loadingRow(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setText("正在加载…");
		row.setVisibility(GONE);
		return row;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Shows the loading row at the top, as while a pull-down refresh runs. */
	public void perShowLoadingPic() {
		refreshing = true;
		header.setVisibility(VISIBLE);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			// Taken as soon as it is a drag, before the list claims it: the release decides on a refresh.
			float dy = ev.getY() - downY;
			return (dy > touchSlop && isReadyForPullStart()) || (-dy > touchSlop && isReadyForPullEnd());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() != MotionEvent.ACTION_UP || refreshing || listener == null) {
			return true;
		}
		float dy = ev.getY() - downY;
		// Unlike the library, whose header follows the finger during the pull, this stub moves
		// nothing while dragging. It only shows a fixed loading row after the finger lifts more
		// than PULL_DISTANCE pixels away.
		if (dy > PULL_DISTANCE && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
			refreshing = true;
			header.setVisibility(VISIBLE);
			listener.onPullDownToRefresh(this);
		} else if (-dy > PULL_DISTANCE && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
			refreshing = true;
			footer.setVisibility(VISIBLE);
			listener.onPullUpToRefresh(this);
		}
		return true;
	}
}
