/*
 * Shows another user's identity verification: it reads the UserInfo passed under the "userinfo"
 * extra, puts the name in the title, and either marks the user as unverified or shows the uploaded
 * photo.
 */
package com.calmeno.xianyun.activity.otherpersonalhome;

import net.tsz.afinal.FinalBitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.entity.UserInfo;

/**
 * 他人的身份认证照片。收到 "userinfo"
 */
public class OPIdentityActivity extends DJActivity {
	private static final String TAG = "OPIdentityActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opidentity);
		// Without the extra there is nothing to show, so the screen closes at once; the return
		// keeps the view code below from using a null UserInfo.
		UserInfo uInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		if (uInfo == null) {
			finish();
			return;
		}
		setTextView((TextView) findViewById(R.id.title), uInfo.getName());
		TextView state = (TextView) findViewById(R.id.state);
		// An empty identification path means no photo was uploaded; otherwise that path goes to
		// SurfaceUtils.showPic with a FinalBitmap loader made for this activity.
		if (SurfaceUtils.isStrEmpty(uInfo.getIdentification())) {
			state.setText("未认证");
		} else {
			state.setText("已上传认证照片");
			SurfaceUtils.showPic(uInfo.getIdentification(), (ImageView) findViewById(R.id.imageView), this,
					FinalBitmap.create(this));
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
