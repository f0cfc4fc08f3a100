/*
 * Text and background always follow the checked state, because showState runs in the constructor
 * and on every setChecked, which CompoundButton's click toggling also goes through.
 */
package com.calmeno.djandroidmould.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关：点一下在开与关之间切换，文字随状态改变
 */
public class Switch extends CompoundButton {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		showState();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		showState();
	}

	private void showState() {
		setText(isChecked() ? "开" : "关");
		setBackgroundColor(isChecked() ? 0xff00c6b4 : 0xffcccccc);
	}
}
