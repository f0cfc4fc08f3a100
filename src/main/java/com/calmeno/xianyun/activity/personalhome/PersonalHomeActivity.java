/*
 * Builds a profile screen with header text set through setter methods, three tab icons that act as
 * a one-selected group, and a horizontal strip of images that open a full picture view when
 * tapped. The strip is built once, on the first window-focus callback, because each image's width
 * is copied from the strip's measured height, and that height is only known after layout. The
 * images come from a fixed list of prefixed resource ids. addPicture loads prefixed paths from app
 * resources and any other path through FinalBitmap.
 */
package com.calmeno.xianyun.activity.personalhome;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.djandroidmould.activity.picbrowse.ShowSinglePictureActivity;
import com.calmeno.xianyun.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@Deprecated
public class PersonalHomeActivity extends DJActivity {
	private TextView name_tv, s_name_tv, profession_tv, colorvalue_tv,
			glamour_tv, attention_tv, fans_tv;
	private ImageView info_img, evaluate_img, order_img;
	public final static String TAG = PersonalHomeActivity.class
			.getSimpleName();
	private LinearLayout linearLayout;
	private FinalBitmap bitmap;
	private List<String> pic_datas = new ArrayList<String>();
	/**
	 * Makes onWindowFocusChanged build the strip on the first call only, not on every later focus
	 * change.
	 */
	private boolean alreadlyOnWindowFocusChanged = false;
	/**
	 * Shared by every image that addPicture adds. It is null until the first focus callback, so
	 * addPicture must not run before then.
	 */
	private LinearLayout.LayoutParams image_params;

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalhome);
		LOG.d(TAG, "onCreate");
		name_tv = (TextView) findViewById(R.id.name_tv);
		s_name_tv = (TextView) findViewById(R.id.s_name_tv);
		profession_tv = (TextView) findViewById(R.id.profession_tv);
		colorvalue_tv = (TextView) findViewById(R.id.colorvalue_tv);
		glamour_tv = (TextView) findViewById(R.id.glamour_tv);
		attention_tv = (TextView) findViewById(R.id.attention_tv);
		fans_tv = (TextView) findViewById(R.id.fans_tv);
		info_img = (ImageView) findViewById(R.id.info_img);
		info_img.setImageDrawable(getResources().getDrawable(
				R.drawable.person_info_icon_p));
		info_img.setOnClickListener(new IMGClick());
		// This must come after setOnClickListener, which makes a view clickable again. It leaves
		// the info tab shown as selected and inert at start.
		info_img.setClickable(false);
		evaluate_img = (ImageView) findViewById(R.id.evaluate_img);
		evaluate_img.setOnClickListener(new IMGClick());
		order_img = (ImageView) findViewById(R.id.order_img);
		order_img.setOnClickListener(new IMGClick());
		linearLayout = (LinearLayout) findViewById(R.id.ScrollViewLinearLayout);

		// 显示图片的配置
		bitmap = FinalBitmap.create(this);

		// These are placeholder values; each setter ignores null or empty text.
		setName("姓与名");
		setProfession("  0");
		setGlamour("  0");
		setColorvalue("  0");
		setAttention("0");
		setFans("0");

	}

	private void addPicture(String path) {
		ImageView imageView = new ImageView(this);
		// The listener keeps the full path, prefix included, and passes it as the "name" extra to
		// ShowSinglePictureActivity.
		imageView.setOnClickListener(new MyOnClickListener(path));
		// 带此前缀的路径表示应用内的drawable资源id
		if (path != null && path.startsWith("应用自带的的图片资源前缀&_&：")) {
			String spath = path.replace("应用自带的的图片资源前缀&_&：", "");
			// The text after the prefix is parsed as an int drawable id: prefix + "2130838585"
			// becomes getDrawable(2130838585). Non-numeric text makes Integer.valueOf throw.
			imageView.setImageDrawable(getResources().getDrawable(
					Integer.valueOf(spath)));
		} else {
			// The loading and failure placeholders are set on the shared FinalBitmap before each
			// display call.
			bitmap.configLoadfailImage(R.drawable.picture_error);
			bitmap.configLoadingImage(R.drawable.picture_loading);
			bitmap.display(imageView, path);
		}
		imageView.setLayoutParams(image_params);// 设置ImageView的属性
		linearLayout.addView(imageView);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (alreadlyOnWindowFocusChanged == false) {
			alreadlyOnWindowFocusChanged = true;
			// 迭代生成图片

			image_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// getDimension already gives pixels for this screen.
			image_params.leftMargin = (int) getResources()
					.getDimension(R.dimen.image_params_pl);
			image_params.topMargin = (int) getResources()
					.getDimension(R.dimen.image_params_ptd);
			image_params.bottomMargin = image_params.topMargin;
			linearLayout.removeAllViews();
			// Each image gets the strip's height as its width, with height MATCH_PARENT, so a
			// strip 200 px tall yields images 200 px wide.
			image_params.width = linearLayout.getHeight();
			// This runs after image_params is complete, because addPicture applies it to each new
			// view.
			getDatas();// 获取图片datas
		}
	}

	/**
	 * 把图片url都存入datas
	 */
	private void getDatas() {
		LOG.d(TAG, "getDatas");
		// Fills pic_datas first, then rebuilds the strip from it.
		getTestDatas();
		addPicList(pic_datas);
	}

	private void addPicList(List<String> pic_datas) {
		linearLayout.removeAllViews();
		for (String s : pic_datas) {
			addPicture(s);
		}
	}

	private void getTestDatas() {
		LOG.d(TAG, "getTestDatas");
		// Cleared so that a second call replaces the list instead of appending eight more entries.
		pic_datas.clear();
		// Eight entries made of four ids repeated twice; each one gets the resource prefix that
		// addPicture checks for.
		String path[] = { "2130838585", "2130838586", "2130838587",
				"2130838588", "2130838585", "2130838586", "2130838587",
				"2130838588" };
		for (String s : path) {
			pic_datas.add("应用自带的的图片资源前缀&_&：" + s);
		}
	}

	/**
	 * Writes the same name to both name views; null or empty input leaves the current text.
	 */
	public void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			name_tv.setText(name);
			s_name_tv.setText(name);
		}
	}

	public void setAttention(String name) {
		if (!TextUtils.isEmpty(name)) {
			attention_tv.setText(name);
		}
	}

	public void setFans(String fans) {
		if (!TextUtils.isEmpty(fans)) {
			fans_tv.setText(fans);
		}
	}

	/**
	 * Passes mess as the only format argument to the profession string resource, so the resource's
	 * first specifier receives it; empty input is ignored. The glamour and colorvalue setters
	 * below work the same way with their own resources.
	 */
	public void setProfession(String mess) {
		if (!TextUtils.isEmpty(mess)) {
			String sAgeFormat = getResources().getString(
					R.string.PersonalHomeActivity_profession);
			String sFinal = String.format(sAgeFormat, mess);
			profession_tv.setText(sFinal);
		}
	}

	public void setGlamour(String mess) {
		if (!TextUtils.isEmpty(mess)) {
			String sAgeFormat = getResources().getString(
					R.string.PersonalHomeActivity_glamour);
			String sFinal = String.format(sAgeFormat, mess);
			glamour_tv.setText(sFinal);
		}
	}

	public void setColorvalue(String mess) {
		if (!TextUtils.isEmpty(mess)) {
			String sAgeFormat = getResources().getString(
					R.string.PersonalHomeActivity_colorvalue);
			String sFinal = String.format(sAgeFormat, mess);
			colorvalue_tv.setText(sFinal);
		}
	}

	/**
	 * These five handlers only log their own name.
	 */
	public void perosonal_bell(View v) {
		LOG.d(TAG, "perosonal_bell");
	}

	public void perosonal_setting(View v) {
		LOG.d(TAG, "perosonal_setting");
	}

	public void perosonal_identity(View v) {
		LOG.d(TAG, "perosonal_identity");
	}

	public void perosonal_professional(View v) {
		LOG.d(TAG, "perosonal_professional");
	}

	public void perosonal_compile(View v) {
		LOG.d(TAG, "perosonal_compile");
	}

	private class MyOnClickListener implements View.OnClickListener {
		private String path;

		public MyOnClickListener(String path) {
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "path:" + path);
			Intent intent = new Intent(PersonalHomeActivity.this,
					ShowSinglePictureActivity.class);
			intent.putExtra("name", path);
			startActivity(intent);
		}
	}

	/**
	 * Treats the three icons as a tab group. The tapped icon gets its pressed drawable and becomes
	 * unclickable, while the other two get their normal drawables and become clickable. Because
	 * the selected icon is unclickable, tapping it again does nothing.
	 */
	private class IMGClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.info_img: {
				LOG.d(TAG, "IMGClick-个人信息");
				info_img.setImageDrawable(getResources().getDrawable(
						R.drawable.person_info_icon_p));
				info_img.setClickable(false);
				evaluate_img.setImageDrawable(getResources().getDrawable(
						R.drawable.perosonal_heart_btn));
				evaluate_img.setClickable(true);
				order_img.setImageDrawable(getResources().getDrawable(
						R.drawable.perosonal_order_btn));
				order_img.setClickable(true);
				break;
			}
			case R.id.evaluate_img: {
				LOG.d(TAG, "IMGClick-我的评价");
				info_img.setImageDrawable(getResources().getDrawable(
						R.drawable.perosonal_info_btn));
				info_img.setClickable(true);
				evaluate_img.setImageDrawable(getResources().getDrawable(
						R.drawable.perosonal_heart_icon_p));
				evaluate_img.setClickable(false);
				order_img.setImageDrawable(getResources().getDrawable(
						R.drawable.perosonal_order_btn));
				order_img.setClickable(true);
				break;
			}
			case R.id.order_img: {
				LOG.d(TAG, "IMGClick-我的预约");
				info_img.setImageDrawable(getResources().getDrawable(
						R.drawable.perosonal_info_btn));
				info_img.setClickable(true);
				evaluate_img.setImageDrawable(getResources().getDrawable(
						R.drawable.perosonal_heart_btn));
				evaluate_img.setClickable(true);
				order_img.setImageDrawable(getResources().getDrawable(
						R.drawable.perosonal_order_icon_p));
				order_img.setClickable(false);
				break;
			}
			default: {
				break;
			}
			}
		}
	}

}
