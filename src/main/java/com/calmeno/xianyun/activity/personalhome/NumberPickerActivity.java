/*
 * Shows a number picker limited to 0–99, preset from the "value" extra. On confirm it passes the
 * chosen number as text to PersonalHomeAgainActivity.setAge and closes.
 */
package com.calmeno.xianyun.activity.personalhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import net.simonvt.numberpicker.NumberPicker;

public class NumberPickerActivity extends DJActivity {
	private NumberPicker np;
	private String value;
	public final static String TAG = NumberPickerActivity.class
			.getSimpleName();

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numberpicker_dialog);
		LOG.d(TAG, "onCreate");
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			value = intent.getExtras().getString("value");
			LOG.d(TAG, "value:" + value);
		}
		// Stays 0 when the extra is missing, null or not an integer, because Integer.valueOf then
		// throws and the catch only prints the trace.
		int nowv=0;
		try {
			nowv = Integer.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		np = (NumberPicker) findViewById(R.id.numberPicker);
		np.setMaxValue(99);
		np.setMinValue(0);
		// The range is set before the preset, so the preset is applied within 0 to 99.
		np.setValue(nowv);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);

	}

	public void confirm(View v) {
		LOG.d(TAG, "confirm:" + np.getValue());
		// Focus is cleared so that any edit in the picker's text field ends before the value is
		// read for setAge.
		np.clearFocus();
		if (PersonalHomeAgainActivity.getInstance() != null) {
			PersonalHomeAgainActivity.getInstance()
					.setAge(np.getValue() + "");
		}
		finish();
	}
}
