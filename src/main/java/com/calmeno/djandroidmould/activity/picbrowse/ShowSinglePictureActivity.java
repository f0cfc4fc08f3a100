/*
 * Shows one picture full-screen in a zoomable PhotoView and closes the screen when the picture is
 * tapped. The path arrives as the PATH_KEY extra: a value starting with PATH_PREFIX names a
 * bundled drawable by its numeric resource id, and any other value is handed to FinalBitmap to
 * load. An empty or absent path leads to showMessFinish with the no-picture message.
 */
package com.calmeno.djandroidmould.activity.picbrowse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import net.tsz.afinal.FinalBitmap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 展示单张图片的Activity
 * 
 */
public class ShowSinglePictureActivity extends DJActivity {
	private final String TAG = "ShowSinglePictureActivity";

	/**
	 * 应用内部图片的前缀标示
	 */
	public static final String PATH_PREFIX = "应用自带的的图片资源前缀&_&：";
	public static final String PATH_KEY = "name";

	private FinalBitmap fb;

	private RelativeLayout picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showsinglepicture);
		LOG.d(TAG, "onCreate");
		fb = FinalBitmap.create(this);
		// Starts empty so that, with no extras at all, the check at the end still sees an empty
		// path.
		String pic_path = "";
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			// Null when the extras lack this key; TextUtils.isEmpty below treats null the same as
			// empty.
			pic_path = (String) intent.getExtras().get(PATH_KEY);
		}
		LOG.d(TAG, "pic_path:" + pic_path);
		picture = (RelativeLayout) findViewById(R.id.picture);
		PhotoView photoView = new PhotoView(this);
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
		// After the prefix is stripped, the rest must be a decimal resource id, e.g. PATH_PREFIX
		// followed by "123" gives drawable 123; a non-numeric rest makes Integer.valueOf throw.
		if (pic_path != null && pic_path.startsWith(PATH_PREFIX)) {
			LOG.w(TAG, PATH_PREFIX);
			String spath = pic_path.replace(PATH_PREFIX, "");
			photoView.setImageDrawable(getResources().getDrawable(
					Integer.valueOf(spath)));
		} else {
			fb.display(photoView, pic_path);
		}
		picture.addView(photoView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		if (TextUtils.isEmpty(pic_path)) {
			showMessFinish(getString(R.string.no_pic_mess));
		}
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
