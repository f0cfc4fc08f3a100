/*
 * Stand-in for afinal's FinalBitmap (afinal is not served by any registry): loads a picture from
 * a file path or an http URL off the main thread into an ImageView, with a loading and a failure
 * picture, and keeps downloaded files in its disk cache folder.
 */
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Unlike afinal's FinalBitmap, this loader keeps no decoded bitmap in memory and decodes every
 * picture at full size, so each display reads and decodes the file again.
 */
public class FinalBitmap {
	private static final String TAG = "FinalBitmap";
	private static FinalBitmap instance;

	private final Context context;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<View, String> pending = new WeakHashMap<View, String>();
	private String diskCachePath;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
		diskCachePath = this.context.getCacheDir().getAbsolutePath();
	}

	/** One loader for the whole process. */
	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context);
		}
		return instance;
	}

	public FinalBitmap configDiskCachePath(String path) {
		if (path != null) {
			diskCachePath = path;
		}
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(final View view, final String uri) {
		if (!(view instanceof ImageView)) {
			return;
		}
		final ImageView imageView = (ImageView) view;
		final int fail = loadfailImage;
		if (uri == null || uri.length() == 0) {
			if (fail != 0) {
				imageView.setImageResource(fail);
			}
			return;
		}
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		synchronized (pending) {
			pending.put(view, uri);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							String now = pending.get(view);
							if (now == null || !now.equals(uri)) {
								return; // the view shows another picture by now
							}
							pending.remove(view);
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (fail != 0) {
							imageView.setImageResource(fail);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String uri) {
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				File file = new File(diskCachePath, "fb_" + Integer.toHexString(uri.hashCode()));
				if (!file.exists()) {
					download(uri, file);
				}
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
			return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
		} catch (Exception e) {
			Log.e(TAG, "load " + uri + ": " + e);
			return null;
		}
	}

	private static void download(String uri, File file) throws Exception {
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(8000);
		conn.setReadTimeout(10000);
		File tmp = new File(file.getPath() + ".tmp");
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		tmp.renameTo(file);
	}
}
