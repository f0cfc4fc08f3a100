/*
 * Loads an image file and shrinks it to fit a maximum width and height, and saves bitmaps as JPEG.
 * File2Bitmap first decodes the whole file at full size. It then asks calculateInSampleSize for a
 * single scale factor from the decoded dimensions. If that factor is not 1, it draws a scaled copy
 * through a Matrix and recycles the original. The scale is a continuous ratio no greater than 1,
 * not a power-of-two sample size. The aspect ratio is therefore kept and the result fits within
 * both limits.
 */
package com.calmeno.djandroidmould.picturezoom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.calmeno.djandroidmould.activity.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageUtil {
	private static final String TAG = "ImageUtil";

	/**
	 * Returns null if the file does not exist, if decoding fails, or on any exception.
	 */
	public static Bitmap File2Bitmap(String filePath, int Maxwidth, int Maxheigth) {

		float calculate = 1;
		Bitmap cbitmap = null;
		File file = new File(filePath);
		try {
			if (!file.exists()) {
				LOG.w(TAG, "File2Bitmap:file==null");
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			FileInputStream fs = new FileInputStream(file);
			cbitmap = BitmapFactory.decodeStream(fs, null, options);
			fs.close();
			// options.outWidth and options.outHeight were filled by the decode above.
			calculate = ImageUtil.calculateInSampleSize(options, Maxwidth, Maxheigth);
			if (calculate != 1) {
				LOG.d(TAG, "File2Bitmap-calculate:" + calculate);
				Matrix matrix = new Matrix();
				matrix.postScale(calculate, calculate);
				if (cbitmap == null) {
					LOG.w(TAG, "File2Bitmap:cbitmap==null");
					return null;
				}
				// The scaled copy is a new bitmap, so the full-size source can be recycled right
				// away.
				Bitmap bitmap = Bitmap.createBitmap(cbitmap, 0, 0, cbitmap.getWidth(), cbitmap.getHeight(), matrix, true);
				cbitmap.recycle();
				return bitmap;

			}
			return cbitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * @Description 计算缩放的比例
	 */
	public static float calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		int height = options.outHeight;
		int width = options.outWidth;
		float calculate = 1;

		if (height > reqHeight || width > reqWidth) {
			float heightRatio = (float) reqHeight / (float) height;
			float widthRatio = (float) reqWidth / (float) width;
			// 取比例小的那个值
			calculate = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return calculate;
	}

	/**
	 * @Description 计算缩放的比例
	 */
	public static float calculateInSampleSize(int orgwidth, int orgheight, int reqWidth, int reqHeight) {
		// Raw height and width of image
		int height = orgheight;
		int width = orgwidth;
		float calculate = 1;

		if (height > reqHeight || width > reqWidth) {

			float heightRatio = (float) reqHeight / (float) height;
			float widthRatio = (float) reqWidth / (float) width;
			// 取比例小的那个值
			calculate = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return calculate;
	}

	/**
	 * Writes JPEG at quality 95. The stream is closed by try-with-resources, and false is returned
	 * only when an exception is thrown.
	 */
	public static boolean SaveBitmap(Bitmap bmp, String filePath) {
		boolean mark = true;
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			mark = false;
		}

		return mark;
	}
}
