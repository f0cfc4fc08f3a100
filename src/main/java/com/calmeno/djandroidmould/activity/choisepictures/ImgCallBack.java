/*
 * Callback that hands a loaded Bitmap back together with the ImageView it is meant for.
 */
package com.calmeno.djandroidmould.activity.choisepictures;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView imageView, Bitmap bitmap);
}
