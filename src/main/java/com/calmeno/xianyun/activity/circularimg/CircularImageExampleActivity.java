/*
 * Shows a single CircularImage view filled with a bundled drawable.
 */
package com.calmeno.xianyun.activity.circularimg;

import android.os.Bundle;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.circularimg.CircularImage;
import com.calmeno.xianyun.R;

public class CircularImageExampleActivity extends DJActivity {

	/**
	 * A fixed string rather than the class name, so log lines and getTAG() report it exactly as
	 * written.
	 */
	public final static String TAG = "HorizontalListViewActivity"; 

	
	private CircularImage circularImage;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circularimageexample);
		LOG.d(TAG, "onCreate");
		
		circularImage = (CircularImage) findViewById(R.id.imageView1);
		circularImage.setImageResource(R.drawable.baby);
		
		
		
	}
	
	@Override
	protected String getTAG() {
		return TAG;
	}

}
