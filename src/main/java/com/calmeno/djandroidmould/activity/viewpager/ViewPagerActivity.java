/*
 * Shows a three-page ViewPager with a row of tab labels and an indicator image that slides under
 * the selected tab. Clicking a tab label or its frame switches pages. Every page change, whether
 * from a swipe or a click, animates the indicator from the previous tab's offset to the new one.
 * onCreate computes the indicator's horizontal scale and the one-third and two-thirds offsets that
 * the page listener uses.
 */
package com.calmeno.djandroidmould.activity.viewpager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

@SuppressWarnings("deprecation")
public class ViewPagerActivity extends DJActivity {

	public static final String TAG = "ViewPagerActivity";

	private ViewPager mTabPager;
	private TextView[] mTab;
	/** tab上面的栏目 */
	private FrameLayout[] frameLayout;
	/** 当前选择的tab指示线所在位置指针 */
	private ImageView mTabImg;

	private ViewPagerAdapter adapter;

	/** tab 长度 */
	private final int tab_length = 3;

	/** 当前指示线所在位置 */
	private int zero = 0;
	/** 当前页卡编号 */
	private int currIndex = 0;
	private int one;
	private int two;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LOG.d(TAG, "onCreate");
		setContentView(R.layout.activity_viewpager);

		adapter = new ViewPagerAdapter(this);

		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mTabPager.setAdapter(adapter);

		mTab = new TextView[tab_length];
		frameLayout = new FrameLayout[tab_length];

		mTab[0] = (TextView) findViewById(R.id.img_textView1);
		mTab[1] = (TextView) findViewById(R.id.img_textView2);
		mTab[2] = (TextView) findViewById(R.id.img_textView3);
		mTabImg = (ImageView) findViewById(R.id.img_tab_now);

		frameLayout[0] = (FrameLayout) findViewById(R.id.frameLayout1);
		frameLayout[1] = (FrameLayout) findViewById(R.id.frameLayout2);
		frameLayout[2] = (FrameLayout) findViewById(R.id.frameLayout3);

		for (int i = 0; i < tab_length; i++) {
			mTab[i].setOnClickListener(new MyOnClickListener(i));
			mTab[i].setText("Tab" + (i + 1));
			frameLayout[i].setOnClickListener(new MyOnClickListener(i));
		}

		DisplayMetrics displaym = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaym);

		/** 获取屏幕的宽 */
		int screenW = displaym.widthPixels;

		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.dj_1_bottom_tab_bg);
		/** 获取指示线图片的宽度 */
		int bmpW = b.getWidth();

		/** 计算缩小的比例 */
		float scaleWidth = (float) screenW / (bmpW * tab_length);

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, 1);

		mTabImg.setImageMatrix(matrix);

		/** 1/3 */
		one = screenW / tab_length;
		/** 2/3 */
		two = screenW * 2 / tab_length;
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	/******************************/
	/***** tab的ClickListener ******/
	/******************************/
	public class MyOnClickListener implements View.OnClickListener {
		/** tabid */
		private int index = 0;

		/**
		 * Keeps the tab index so that a click on either the label or its frame selects that page.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	};

	/******************************/
	/***** viewpager的ChangeListener ******/
	/******************************/
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

			// Errors while building the animation are only logged, and the indicator stays where
			// it was.
			try {

				Animation animation = null;
				LOG.d(TAG, "MyOnPageChangeListener:" + position);

				// currIndex still holds the previously selected page. The translation runs from
				// that tab's offset to the new tab's offset. Reselecting the same page matches no
				// branch, so there is no animation.
				currIndex = currIndex % tab_length;

				switch (position % tab_length) {
				case 0:
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					break;
				case 1:
					if (currIndex == 0) {
						animation = new TranslateAnimation(zero, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					break;
				case 2:
					if (currIndex == 0) {
						animation = new TranslateAnimation(zero, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					break;
				}

				// Recorded before the animation starts, so the next selection animates from this
				// tab.
				currIndex = position;
				if (animation != null) {
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(150);
					mTabImg.startAnimation(animation);
				}

			} catch (Exception e) {
				e.printStackTrace();
				LOG.e(TAG, "MyOnPageChangeListener-Exception:" + e.getMessage());
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
}
