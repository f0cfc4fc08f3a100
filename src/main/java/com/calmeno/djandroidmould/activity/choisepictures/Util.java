/*
 * Finds pictures on external storage and decodes thumbnails. LocalImgFileList walks the whole
 * storage tree recursively and groups image files under the folder that directly holds them.
 * imgExcute decodes a downsampled copy on a new thread and delivers it on the main thread through
 * the handler.
 */
package com.calmeno.djandroidmould.activity.choisepictures;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 本机图片：按文件夹分组，以及缩略图的异步加载
 */
public class Util {
	private static final int THUMB_SIZE = 200;
	private final Context context;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Util(Context context) {
		this.context = context;
	}

	/** The folders on the external storage that hold pictures; null when storage is not mounted. */
	public List<FileTraversal> LocalImgFileList() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// Keyed by absolute path, so two folders with the same name stay separate and the result
		// comes out sorted by path. Folders that hold no pictures never get an entry.
		Map<String, FileTraversal> folders = new TreeMap<String, FileTraversal>();
		collect(Environment.getExternalStorageDirectory(), folders);
		return new ArrayList<FileTraversal>(folders.values());
	}

	private void collect(File dir, Map<String, FileTraversal> folders) {
		File[] files = dir.listFiles();
		// listFiles gives null for a directory it cannot read; such directories are skipped.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				collect(f, folders);
			} else if (isImage(f.getName())) {
				FileTraversal ft = folders.get(dir.getAbsolutePath());
				if (ft == null) {
					ft = new FileTraversal();
					ft.filename = dir.getName();
					folders.put(dir.getAbsolutePath(), ft);
				}
				ft.filecontent.add(f.getAbsolutePath());
			}
		}
	}

	private static boolean isImage(String name) {
		// A fixed locale keeps the lower-casing of the extension independent of the device
		// language.
		String n = name.toLowerCase(Locale.US);
		return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif") || n.endsWith(".bmp");
	}

	/** Decodes a small copy of the picture off the main thread and hands it to the callback. */
	public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String path) {
		new Thread() {
			@Override
			public void run() {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the dimensions, without allocating pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				// For example, a 1600 by 1200 picture gives 1600 / 200 = 8, so it decodes at about
				// 200 by 150. A picture whose longer side is under 400 pixels gives 1 and decodes
				// at full size.
				opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / THUMB_SIZE);
				opts.inJustDecodeBounds = false;
				// decodeFile returns null for a file it cannot decode, and that null is passed to
				// the callback as it is.
				final Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.resultImgCall(imageView, bitmap);
					}
				});
			}
		}.start();
	}
}
