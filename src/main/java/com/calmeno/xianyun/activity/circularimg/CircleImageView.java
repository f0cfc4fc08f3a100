/*
 * Adds nothing to CircularImage. Only the two-argument constructor exists, so the view can be
 * inflated from layout XML but not created in code from a context alone.
 */
package com.calmeno.xianyun.activity.circularimg;

import android.content.Context;
import android.util.AttributeSet;

import com.calmeno.djandroidmould.activity.circularimg.CircularImage;

/**
 * 个人主页的圆形头像
 */
public class CircleImageView extends CircularImage {
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
