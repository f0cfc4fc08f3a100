/*
 * Shows a CircularImage view from the layout and fills it with a drawable resource once the
 * activity is created; getTAG hands the class's log tag to DJActivity.
 */
package com.calmeno.djandroidmould.activity.circularimg;

import android.os.Bundle;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;
import com.calmeno.djandroidmould.activity.circularimg.CircularImage;

public class CircularImageExampleActivity extends DJActivity {
	public static final String TAG = "CircularImageExampleActivity";
	private CircularImage circularImage;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circularimageexample);
        
        LOG.d(TAG, "onCreate");
        
        // The cast assumes the layout declares imageView1 as a CircularImage, so any other view
        // type there throws ClassCastException at startup.
        circularImage = (CircularImage) findViewById(R.id.imageView1);
        circularImage.setImageResource(R.drawable.baby);
    }
	@Override
	protected String getTAG() {
		return TAG;
	}
	
}
