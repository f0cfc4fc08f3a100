/*
 * The box is kept in the picture's own pixel coordinates and mapped through the image matrix only
 * for drawing, so it stays over the same part of the picture however FIT_CENTER scales it.
 * Dragging moves the box and keeps it inside the picture.
 */
package com.calmeno.djandroidmould.picturezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪用的图片视图：整张图片适配显示，上面画出可拖动的裁剪框（以图片坐标保存）
 */
public class CropImageView extends ImageView {
	private final Paint paint = new Paint();
	private RectF cropRect;
	/**
	 * Last touch position in view coordinates; each move's delta is measured from it.
	 */
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xff00c6b4);
	}

	/** Shows the whole picture fitted to the view; with reset the crop box is cleared. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		setScaleType(ScaleType.FIT_CENTER);
		setImageBitmap(bitmap);
		if (reset) {
			cropRect = null;
		}
	}

	/** The crop box, in the picture's own pixels. */
	RectF getCropRect() {
		return cropRect;
	}

	void setCropRect(RectF rect) {
		cropRect = rect;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cropRect != null) {
			RectF onScreen = new RectF();
			// Maps picture coordinates to screen coordinates with the current image matrix.
			getImageMatrix().mapRect(onScreen, cropRect);
			canvas.drawRect(onScreen, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cropRect == null || getDrawable() == null) {
			// Without a box or a picture, touches are not consumed.
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Matrix inverse = new Matrix();
			getImageMatrix().invert(inverse);
			float[] d = { event.getX() - lastX, event.getY() - lastY };
			// The inverted matrix turns the screen delta into picture pixels; mapVectors ignores
			// translation, so only scale applies.
			inverse.mapVectors(d);
			// Clamped so the box never leaves the picture. For example, with left at 10 and a drag
			// of -30 picture pixels, dx = max(-10, -30) = -10, and the box stops at the edge.
			float dx = Math.max(-cropRect.left, Math.min(d[0], getDrawable().getIntrinsicWidth() - cropRect.right));
			float dy = Math.max(-cropRect.top, Math.min(d[1], getDrawable().getIntrinsicHeight() - cropRect.bottom));
			cropRect.offset(dx, dy);
			invalidate();
		}
		// Updated on every event, including the first touch, so the first move is measured from
		// where the finger went down.
		lastX = event.getX();
		lastY = event.getY();
		// Returning true for the down event is what keeps the later move events coming to this
		// view.
		return true;
	}
}
