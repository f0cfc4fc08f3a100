/*
 * Static helpers used across screens. They cover empty-string tests, null-safe TextView text, and
 * picture display that switches between bundled drawables and FinalBitmap loading. They also
 * convert dp to pixels and download a picture over HTTP, blocking the caller and returning null on
 * any failure.
 */
package com.calmeno.djandroidmould.activity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.FinalBitmap;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.picbrowse.ShowSinglePictureActivity;
import com.calmeno.xianyun.R;

/**
 * Helpers shared by the screens.
 */
public class SurfaceUtils {

	private static final String TAG = "SurfaceUtils";

	public static boolean isStrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** Null becomes "". */
	public static void setTextView(TextView textView, String text) {
		textView.setText(text == null ? "" : text);
	}

	/**
	 * Shows a picture: a path with the bundled-picture prefix carries a drawable id, anything else
	 * is a file path or URL for FinalBitmap.
	 */
	public static void showPic(String path, ImageView imageView, Context context, FinalBitmap bitmap) {
		if (path != null && path.startsWith(ShowSinglePictureActivity.PATH_PREFIX)) {
			// Every occurrence of the prefix is removed. The text left over must be a plain
			// integer resource id, because it is parsed with Integer.valueOf.
			String spath = path.replace(ShowSinglePictureActivity.PATH_PREFIX, "");
			imageView.setImageDrawable(context.getResources().getDrawable(Integer.valueOf(spath)));
		} else {
			// The placeholder and error drawables are set on the FinalBitmap passed in before each
			// display, so they also stay set for that instance's later displays.
			bitmap.configLoadfailImage(R.drawable.picture_error);
			bitmap.configLoadingImage(R.drawable.picture_loading);
			bitmap.display(imageView, path);
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, so 5 pixels instead of a truncated 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/** Downloads a picture; blocks, so call it off the main thread. Null on failure. */
	public static Bitmap getHttpBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				// The stream and the connection are closed whether decoding succeeds or not. Any
				// exception, including one from opening the connection, ends up in the catch below
				// and gives null.
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			LOG.e(TAG, "getHttpBitmap-Exception:" + e.getMessage());
			return null;
		}
	}
}
