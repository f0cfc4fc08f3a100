/*
 * A SurfaceView that holds a camera it neither opens nor releases. The caller passes one in
 * through setCamera, and preview starts at once if the surface is already valid, or later in
 * surfaceCreated. surfaceDestroyed only stops the preview.
 */
package com.calmeno.djandroidmould.activity.takephoto;

import java.io.IOException;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calmeno.djandroidmould.activity.LOG;

/**
 * 相机预览：在自己的 Surface 上显示相机画面；宿主界面若实现 SurfaceHolder.Callback 也会收到 Surface 的回调
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";
	private Camera camera;

	public CameraPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
		// A host that implements the callback is registered too, so it receives the same surface
		// events as this view.
		if (context instanceof SurfaceHolder.Callback) {
			getHolder().addCallback((SurfaceHolder.Callback) context);
		}
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		// Preview needs a valid surface; until there is one, starting it is left to
		// surfaceCreated.
		if (camera != null && getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
			startPreview(getHolder());
		}
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			LOG.e(TAG, "startPreview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
