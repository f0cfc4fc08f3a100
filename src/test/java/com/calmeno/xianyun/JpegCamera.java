/*
 * Makes the camera's takePicture hand its jpeg callback a real JPEG: a 64 by 48 bitmap filled with
 * one colour and compressed at quality 90. The shutter and raw callbacks are never called, and the
 * jpeg callback runs at once on the caller's thread.
 */
package com.calmeno.xianyun;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import android.graphics.Bitmap;
import android.hardware.Camera;

/** The test device's camera (robolectric.properties): a picture it takes is a small JPEG. */
@Implements(Camera.class)
public class JpegCamera extends ShadowCamera {
	/**
	 * The Camera this shadow is attached to, passed back to the callback as the picture's source.
	 */
	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff336699);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
