/* Stand-in for the handmark pull-to-refresh library (not served by any registry): the list form. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes are not passed to the list here, unlike the library, which
		// builds its list with them.
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return refreshableView.getChildCount() == 0 || (refreshableView.getFirstVisiblePosition() == 0
				&& refreshableView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int last = refreshableView.getCount() - 1;
		return refreshableView.getChildCount() == 0 || (refreshableView.getLastVisiblePosition() == last
				&& refreshableView.getChildAt(refreshableView.getChildCount() - 1).getBottom() <= refreshableView.getHeight());
	}
}
