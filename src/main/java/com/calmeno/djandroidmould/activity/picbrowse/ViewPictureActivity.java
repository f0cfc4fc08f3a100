/*
 * Lets the user page through a list of picture paths, each shown in a zoomable PhotoView inside a
 * ViewPager. The list comes from the LISTKEY extra; SamplePagerAdapter builds a PhotoView for a
 * page only when the pager asks for it, loads the image through FinalBitmap and removes the view
 * again when the page is dropped. Taps, long presses and page changes are only logged.
 */
package com.calmeno.djandroidmould.activity.picbrowse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPictureActivity extends DJActivity {
	private final String TAG = "ViewPictureActivity";
	public static final String LISTKEY = "list";
	/**
	 * Starts empty so the pager shows no pages when the intent has no extras.
	 */
	private List<String> list = new ArrayList<String>();
	private SamplePagerAdapter pageAdapter;
	private ViewPager picturepager;
	private FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpicture);
		LOG.d(TAG, "onCreate");
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			list = intent.getStringArrayListExtra(LISTKEY);
			LOG.d(TAG, "list.size:" + list.size());
		}
		fb = FinalBitmap.create(this);
		picturepager = (ViewPager) findViewById(R.id.picturepager);
		pageAdapter = new SamplePagerAdapter();
		picturepager.setAdapter(pageAdapter);
		picturepager.setOnPageChangeListener(pageChangeListener);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			// Logs the current index over the last index, so the third of three pictures gives
			// "2/2".
			LOG.d(TAG, "PageSelected位置:" + picturepager.getCurrentItem() + "/"
					+ (list.size() - 1));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	private View.OnLongClickListener myOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			LOG.d(TAG, "LongClick:" + picturepager.getCurrentItem());
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};

	private class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// The view itself is the key object handed back to the pager, which is why
			// isViewFromObject compares by identity.
			PhotoView photoView = new PhotoView(container.getContext());
			// Now just add PhotoView to ViewPager and return it
			fb.configLoadfailImage(R.drawable.picture_error);
			// The placeholder and error images are set on the shared loader before each display
			// call.
			fb.configLoadingImage(R.drawable.picture_loading);
			fb.display(photoView, list.get(position));
			photoView.setOnLongClickListener(myOnLongClickListener);
			photoView.setOnPhotoTapListener(myOnPhotoTapListener);
			container.addView(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the PhotoView returned by instantiateItem, so removing it undoes the
			// addView there.
			container.removeView((View) object);
		}
	}

	private PhotoViewAttacher.OnPhotoTapListener myOnPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			LOG.d(TAG, "SingalTap:" + picturepager.getCurrentItem());
		}

	};

	@Override
	protected String getTAG() {
		return TAG;
	}
}
