/*
 * Supplies the ViewPager's three pages from views that are inflated once in the constructor and
 * then reused. instantiateItem attaches the cached view for a position and labels it, and
 * destroyItem detaches that same view. isViewFromObject compares by identity because the view
 * itself serves as the page key.
 */
package com.calmeno.djandroidmould.activity.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ViewPagerAdapter extends PagerAdapter {

	public final String TAG = "ViewPagerAdapter";

	/** 储存ViewPager里面的View布局 */
	private List<View> views = new ArrayList<View>();
	/**
	 * Set to the page that instantiateItem attached most recently.
	 */
	public View mainView;
	/** layout Inflater */
	private LayoutInflater inflater;

	public ViewPagerAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		View temp = inflater.inflate(R.layout.viewpager_table, null);
		views.add(temp);
		temp = inflater.inflate(R.layout.viewpager_table, null);
		views.add(temp);
		temp = inflater.inflate(R.layout.viewpager_table, null);
		views.add(temp);
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {

		// The cached view must have been detached by destroyItem before it is attached again,
		// since addView rejects a view that already has a parent. Positions run from 0 to 2, as
		// getCount returns the list size.
		mainView = views.get(position);
		LOG.d(TAG, "instantiateItem:" + position);
		view.addView(mainView);
		TextView textview = (TextView) mainView.findViewById(R.id.table_textView1);
		textview.setText("Table" + (position + 1));

		return mainView;

	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView(views.get(position));
	}

	@Override
	public int getCount() {

		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}
}
