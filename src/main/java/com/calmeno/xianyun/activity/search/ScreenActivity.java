/*
 * Shows a filter screen where the user picks a gender filter and a sort order for a search,
 * starting from the SearchOptions passed in the launching Intent under "searchOptions". Each
 * gender or sort click highlights exactly one button in its group, records the index, and writes
 * the matching code back into that same searchOptions object. conform hands the edited options
 * back to the caller with result code 1, saves them through the application object, and closes the
 * screen. The left/right title buttons only switch their own styling and click_type.
 */
package com.calmeno.xianyun.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.bo.SearchOptions;

import net.tsz.afinal.FinalBitmap;

public class ScreenActivity extends DJActivity {
	public static final String TAG = ScreenActivity.class.getSimpleName();

	private final int CLICK_TYPE_L = 1;
	private final int CLICK_TYPE_R = 2;
	/**
	 * Tracks which title button is highlighted; starts at left to match the styling applied to
	 * left_btn in onCreate.
	 */
	private int click_type = CLICK_TYPE_L;

	private ImageView city_imageView;
	private TextView city_textView;

	private Button left_btn;
	private Button right_btn;

	private Button[] sex_btn;
	/**
	 * Index into sex_btn (0 all, 1 male, 2 female), kept in step by clickOneSex and read by
	 * conform for logging.
	 */
	private int sexChoice = 0;

	private Button[] sort_btn;
	/**
	 * Index into sort_btn (0 distance, 1 hot), kept in step by clickOneSort.
	 */
	private int sortChoice = 0;

	private FinalBitmap bitmap;
    private DJApplication mApp;

    private SearchOptions searchOptions;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen);
		LOG.d(TAG, "onCreate");
        mApp = (DJApplication)getApplication();
        // The extra is required: without it searchOptions is null and the getGender call below
        // throws a NullPointerException.
        searchOptions = (SearchOptions)getIntent().getSerializableExtra("searchOptions");

		left_btn = (Button)findViewById(R.id.left_btn);
		// Left starts in its selected style, so the initial visual state agrees with click_type ==
		// CLICK_TYPE_L.
		left_btn.setTextColor(getResources().getColor(R.color.greenc6b));
		left_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_left_p));
		left_btn.setOnClickListener(new MyOnClickListener());

		right_btn = (Button)findViewById(R.id.right_btn);
		right_btn.setOnClickListener(new MyOnClickListener());

		city_imageView = (ImageView) findViewById(R.id.city_imageView);
		city_textView = (TextView) findViewById(R.id.city_textView);

		sex_btn = new Button[3];
		sex_btn[0] = (Button)findViewById(R.id.sex_all);
		sex_btn[1] = (Button)findViewById(R.id.sex_m);
		sex_btn[2] = (Button)findViewById(R.id.sex_f);

		sort_btn = new Button[2];
		sort_btn[0] = (Button)findViewById(R.id.sort_d);
		sort_btn[1] = (Button)findViewById(R.id.sort_t);


		//处理性别点击事件
		for(int i=0; i<sex_btn.length; i++) {
			// Each listener keeps its own index, so button i always maps to position i.
			sex_btn[i].setOnClickListener(new SexBtnClick(i));
		}

        // Maps the stored gender code to a button index; any code other than ALL or MALE
        // highlights index 2.
        if (searchOptions.getGender() == SearchOptions.Gender.ALL.getCode()) {
            clickOneSex(0);
        } else if (searchOptions.getGender() == SearchOptions.Gender.MALE.getCode()) {
            clickOneSex(1);
        } else {
            clickOneSex(2);
        }

		//排序按钮点击事件
		for(int i=0; i<sort_btn.length; i++) {
			sort_btn[i].setOnClickListener(new SortBtnClick(i));
		}

        // Any search type other than DISTANCE highlights the second sort button.
        if (searchOptions.getSearchType() == SearchOptions.SearchType.DISTANCE.getCode()) {
            clickOneSort(0);
        } else {
            clickOneSort(1);
        }


		bitmap = FinalBitmap.create(this);
		SurfaceUtils.showPic("应用自带的的图片资源前缀&_&：2130837524",
				city_imageView, this, bitmap);

		setTextView(city_textView, "北京");

		initTitle("她");
	}

	private void initTitle(String str) {
		// For example initTitle("她") labels the buttons "她能教" and "她想学".
		left_btn.setText(str + "能教");
		right_btn.setText(str + "想学");
	}


	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				// The guard makes a click on the already selected side do nothing, so styles are
				// only swapped on a real change.
				if (click_type != CLICK_TYPE_L) {
					click_type = CLICK_TYPE_L;

					left_btn.setTextColor(getResources().getColor(R.color.greenc6b));
					left_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_left_p));

					right_btn.setTextColor(getResources().getColor(R.color.text_color_btn_g5ge5));
					right_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_right_btn));

					LOG.d(TAG, "左边按钮事件");
				}
				break;
			case R.id.right_btn:
				if (click_type != CLICK_TYPE_R) {
					click_type = CLICK_TYPE_R;

					left_btn.setTextColor(getResources().getColor(R.color.text_color_btn_g5ge5));
					left_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_left_btn));

					right_btn.setTextColor(getResources().getColor(R.color.greenc6b));
					right_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_right_p));

					LOG.d(TAG, "右边按钮事件");
				}
				break;

			default:
				break;
			}
		}
	}



	private class SexBtnClick implements View.OnClickListener{
		private int position;

		public SexBtnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Updates highlight and sexChoice first, then writes the gender code for this position
			// into searchOptions.
			clickOneSex(position);

            if (position == 0) {
                searchOptions.setGender(SearchOptions.Gender.ALL.getCode());
            }else if (position == 1) {
                searchOptions.setGender(SearchOptions.Gender.MALE.getCode());
            } else {
                searchOptions.setGender(SearchOptions.Gender.FEMALE.getCode());
            }
		}
	}



	/**
	 * Selects exactly one button and clears the rest; position must be 0 to 2, since a larger
	 * value leaves none highlighted and makes conform index past the end of sex_btn.
	 */
	public void clickOneSex(int position) {
		sexChoice = position;
		for (int i = 0; i < sex_btn.length; i++) {
			if (i == position) {
				setSex(sex_btn[i], true);
			} else {
				setSex(sex_btn[i], false);
			}
		}
	}

	/**
	 * Same selected/unselected colour scheme as setSex, but with rectangular instead of circular
	 * backgrounds.
	 */
	private void setSort(Button btn, boolean ischeck) {
		if (ischeck) {
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_selected));
		} else {
			btn.setTextColor(getResources().getColor(R.color.greenc6b));
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_unselected));
		}
	}

	private class SortBtnClick implements View.OnClickListener{
		private int position;

		public SortBtnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Position 0 stores DISTANCE; every other position stores HOT.
			clickOneSort(position);

            if (position == 0) {
                searchOptions.setSearchType(SearchOptions.SearchType.DISTANCE.getCode());
            } else {
                searchOptions.setSearchType(SearchOptions.SearchType.HOT.getCode());
            }
		}
	}

	/**
	 * Works like clickOneSort's counterpart clickOneSex; position must be 0 or 1 for conform's
	 * lookup to stay in bounds.
	 */
	public void clickOneSort(int position) {
		sortChoice = position;
		for (int i = 0; i < sort_btn.length; i++) {
			if (i == position) {
				setSort(sort_btn[i], true);
			} else {
				setSort(sort_btn[i], false);
			}
		}
	}

	private void setSex(Button btn, boolean ischeck) {
		if (ischeck) {
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_selected));
		} else {
			btn.setTextColor(getResources().getColor(R.color.greenc6b));
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_unselected));
		}
	}

	public void conform(View v){
		LOG.d(TAG, "conform");
		LOG.d(TAG, "性别选择:" + sex_btn[sexChoice].getText().toString());
		LOG.d(TAG, "排序选择:" + sort_btn[sortChoice].getText().toString());
        // setResult runs before finish so the caller receives the edited options; the same object
        // is also persisted through mApp.
        Intent data = new Intent();
        data.putExtra("searchOptions", searchOptions);
        setResult(1, data);
        mApp.saveSearchOptions(searchOptions);

		finish();
	}

	/**
	 * Only logs; it has no other effect.
	 */
	public void more_plus(View v){
		LOG.d(TAG, "more_plus");

	}

	public void back(View v){
		// Closes without setResult or saving, so edits made on this screen are not returned or
		// persisted.
		LOG.d(TAG, "back");
		finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
