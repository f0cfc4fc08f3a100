/*
 * Writes a bitmap to disk as a JPEG at quality 90. It creates the parent folders first, and it
 * logs a failed write instead of throwing.
 */
package com.calmeno.xianyun.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

import com.calmeno.djandroidmould.activity.LOG;

/**
 * 把图片保存成 JPEG 文件
 */
public class DJFileUtils {

	public static File bitmapToFile(Bitmap bitmap, String path) {
		return bitmapToFile(bitmap, new File(path));
	}

	/** The file, which does not exist when it could not be written. */
	public static File bitmapToFile(Bitmap bitmap, File file) {
		// The file must have a parent directory, since getParentFile returns null for a bare name.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// The error is only logged, so callers have to check the returned file themselves.
			LOG.e("DJFileUtils", "bitmapToFile: " + e.getMessage());
		}
		return file;
	}
}
