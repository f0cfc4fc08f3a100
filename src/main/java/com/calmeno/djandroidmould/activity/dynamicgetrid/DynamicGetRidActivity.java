/*
 * Finds its layout and two views by resource name at run time through Resources.getIdentifier
 * instead of compile-time R constants. It then labels the text view and the button and logs each
 * button click.
 */
package com.calmeno.djandroidmould.activity.dynamicgetrid;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;

public class DynamicGetRidActivity extends DJActivity {
	public static final String TAG = "DynamicGetRidActivity";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res=getResources();
    	// getIdentifier returns 0 when no resource of that name and type exists in this package,
    	// so a renamed layout or id is only caught when this activity runs.
    	setContentView(res.getIdentifier(
    			"activity_dynamicgetrid", "layout", this.getPackageName()));
        
        LOG.d(TAG, "onCreate");
        
        TextView textView = (TextView) findViewById(res.getIdentifier(
        		"textView1", "id", this.getPackageName()));
        textView.setText("动态获取到的TextView");
        Button bt = (Button) findViewById(res.getIdentifier(
        		"button1", "id", this.getPackageName()));
        bt.setText("动态获取到的Button");
        bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LOG.d(TAG, "按钮");
			}
		});
    }
	@Override
	protected String getTAG() {
		return TAG;
	}
   
}
