/*
 * Bitmap helpers for loading an image file scaled to fit a width and height limit, computing that
 * fit ratio, saving a bitmap as JPEG, and resizing a bitmap to a height given in dp. File2Bitmap
 * decodes the file at full size and takes the ratio from calculateInSampleSize using the decoded
 * dimensions. It scales with a Matrix only when that ratio differs from 1.
 */
package com.calmeno.djandroidmould.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageUtil
{
	private static final String TAG = "ImageUtil";

	/**
	 * 文件转bitmap bitmap限制在长宽范围内
	 * 
	 * @param path
	 *            路径
	 * @param mScreenWidth
	 *            限制长
	 * @param mScreenHeight
	 *            限制宽
	 * @return 缩小长宽后的BitMap
	 */
	public static Bitmap File2Bitmap(String path, int mScreenWidth, int mScreenHeight)
	{
		File file = new File(path);
		Bitmap bitmap = null;
		try
		{
			// A missing file, a failed decode or any exception returns null.
			if (!file.exists())
			{
				LOG.w(TAG, "File2Bitmap:file==null");
			}
			else
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				FileInputStream fis = new FileInputStream(file);
				// Decoding with inSampleSize 1 loads the full image and fills options.outWidth and
				// outHeight, which the ratio calculation reads next.
				Bitmap cbitmap = BitmapFactory.decodeStream(fis, null, options);
				fis.close();

				float calculate = calculateInSampleSize(options, mScreenWidth, mScreenHeight);
				if (calculate != 1)
				{
					LOG.d(TAG, "File2Bitmap-calculate:" + calculate);
					Matrix matrix = new Matrix();
					matrix.postScale(calculate, calculate);
					if (cbitmap == null)
					{
						LOG.w(TAG, "File2Bitmap:cbitmap==null");
					}
					else
					{
						bitmap = Bitmap.createBitmap(cbitmap, 0, 0, cbitmap.getWidth(), cbitmap.getHeight(), matrix, true);
						// The full-size original is recycled once the scaled copy exists, so only
						// the returned bitmap stays usable.
						cbitmap.recycle();
					}
				}
				else
				{
					bitmap = cbitmap;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 根据bitmap长宽和限制长宽算出缩小的比率
	 * 
	 * @param options
	 *            需要缩小的BitmapOption
	 * @param mScreenWidth
	 *            限制长
	 * @param mScreenHeight
	 *            限制宽
	 * @return 缩小比率
	 */
	public static float calculateInSampleSize(BitmapFactory.Options options, int mScreenWidth, int mScreenHeight)
	{
		float inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;

		// The ratio is computed only when a side exceeds its limit, so the result is 1 or below
		// and images are never enlarged. E.g. 4000x3000 within 1080x1920: widthRatio 0.27 is below
		// heightRatio 0.64, giving 0.27 and 1080x810.
		if (height > mScreenHeight || width > mScreenWidth)
		{
			float heightRatio = (float) mScreenHeight / (float) height;
			float widthRatio = (float) mScreenWidth / (float) width;

			if (heightRatio < widthRatio)
			{
				inSampleSize = heightRatio;
			}
			else
			{
				inSampleSize = widthRatio;
			}
		}
		return inSampleSize;
	}
	
	/**
	 * 根据bitmap长宽和限制长宽算出缩小的比率
	 * 只提供数据 不使用系统函数
	 * @param mScreenWidth
	 *            限制长
	 * @param mScreenHeight
	 *            限制宽
	 * @return 缩小比率
	 */
	public static float calculateInSampleSize(int options_outWidth,int options_outHeight, int mScreenWidth, int mScreenHeight)
	{
		// Same rule as the Options overload, taking the dimensions directly.
		float inSampleSize = 1;
		final int height = options_outHeight;
		final int width = options_outWidth;

		if (height > mScreenHeight || width > mScreenWidth)
		{
			float heightRatio = (float) mScreenHeight / (float) height;
			float widthRatio = (float) mScreenWidth / (float) width;

			if (heightRatio < widthRatio)
			{
				inSampleSize = heightRatio;
			}
			else
			{
				inSampleSize = widthRatio;
			}
		}
		return inSampleSize;
	}

	/**
	 * 保存压缩图片文件
	 * 
	 * @param bmp
	 *            压缩后图片数据
	 * @param name
	 *            需要保存路径
	 * @return true 成功
	 */
	public static boolean SaveBitmap(Bitmap bmp, String name)
	{
		boolean result = true;
		try (FileOutputStream fileOutputStream = new FileOutputStream(name))
		{
			// Writes JPEG at quality 95 regardless of the file name's extension; a null bmp or an
			// unwritable path returns false.
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
			fileOutputStream.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	/**
	 * 图片高度按屏幕分辨率进行重新设置【长比例宽】
	 * @param photo
	 * @param newHeight
	 * @param context
	 */
	public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {
		final float densityMultiplier = context.getResources().getDisplayMetrics().density;
		// newHeight is in dp; e.g. 100 at density 2.0 gives 200 px, and a 400x300 photo then gets
		// width 200*400/300.0 = 266 after truncation.
		int h= (int) (newHeight*densityMultiplier);
		int w= (int) (h * photo.getWidth()/((double) photo.getHeight()));
		photo=Bitmap.createScaledBitmap(photo, w, h, true);
		return photo;
	}

}
