/*
 * Callback that receives a loaded bitmap together with its target ImageView.
 */
package com.calmeno.xianyun.showpictures;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack extends com.calmeno.djandroidmould.activity.choisepictures.ImgCallBack {
	void resultImgCall(ImageView imageView,Bitmap bitmap);
}
