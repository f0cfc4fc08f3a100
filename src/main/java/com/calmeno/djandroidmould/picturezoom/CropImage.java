/*
 * Works on the view's crop box in picture pixels: crop places the box and cropAndSave cuts that
 * area out of the bitmap passed in.
 */
package com.calmeno.djandroidmould.picturezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 头像裁剪：在 CropImageView 上放一个居中的正方形裁剪框，确定时取出框内的部分
 */
public class CropImage {
	private final CropImageView view;

	public CropImage(Context context, CropImageView view) {
		this.view = view;
	}

	/** Puts a centered square box, four fifths of the shorter side, on the picture. */
	public void crop(Bitmap bitmap) {
		// For example, a 1000 by 600 picture gives side 480, left 260 and top 60.
		float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f;
		float left = (bitmap.getWidth() - side) / 2;
		float top = (bitmap.getHeight() - side) / 2;
		view.setCropRect(new RectF(left, top, left + side, top + side));
	}

	/** The part of the picture inside the box. */
	public Bitmap cropAndSave(Bitmap bitmap) {
		RectF r = view.getCropRect();
		// Rounds the box to whole pixels. crop or setCropRect must have run first, because the box
		// is null until one of them sets it.
		return Bitmap.createBitmap(bitmap, Math.round(r.left), Math.round(r.top), Math.round(r.width()), Math.round(r.height()));
	}
}
