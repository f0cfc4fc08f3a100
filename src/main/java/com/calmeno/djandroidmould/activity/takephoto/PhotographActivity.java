/*
 * Runs a camera screen that previews, takes a JPEG, rotates and scales it by the device
 * orientation, and writes it into a directory passed in the launching intent. onCreate reads the
 * path and builds the preview and listeners, onResume opens the camera and starts the orientation
 * listener, and onPause disables the listener and releases the camera. A capture tap calls
 * takePicture, MyPictureCallback starts SavePicThread, and that thread posts message 0 or 1 to
 * handler. The handler then restarts the preview and clears isCapture. mOrientation is written by
 * the orientation listener and read by the save thread, and it sets both the photo rotation and
 * the icon rotation.
 */
package com.calmeno.djandroidmould.activity.takephoto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.ImageUtil;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

/**
 * 拍照界面
 */
@SuppressLint("HandlerLeak")
public class PhotographActivity extends DJActivity implements SurfaceHolder.Callback {
	/**
	 * Extra key for the target directory. If it is missing or empty, onCreate shows a failure
	 * message and builds no camera UI.
	 */
	public static final String PATHKEY = "path";
	private static final String TAG = "PhotographActivity";

	private CameraPreview mPreview;
	private Camera mCamera;
	private ImageView mSnapButton, mBackButton, mFlashButton, mPhotoButton, mask;
	private FinalBitmap fb;

	private OrientationEventListener mOrientationEventListener;

	// Current orientation of the device (0, 90, 180, 270)
	private int mOrientation = 270;

	/**
	 * Camera id passed to Camera.open in onResume. onCreate sets it to 0.
	 */
	private int mCameraCurrentlyLocked;

	/**
	 * Directory for saved photos. Each capture becomes saveFilePath/<random UUID>.jpg.
	 */
	private String saveFilePath;

	/**
	 * Flash mode read from the camera on each flash tap.
	 */
	private String flashMode;

	//图片收到旋转后,按钮图片
	private int mSnapButtonImage = R.drawable.btn_camera_takephoto_off;
	private int mBackButtonImage = R.drawable.head_arrow_off;
	/**
	 * Changed on each flash tap, so that changeRotation draws the icon for the mode just selected.
	 */
	private int mFlashButtonImage = R.drawable.btn_flash_off;

	/**
	 * changeRotation skips the thumbnail while this is null.
	 */
	private Bitmap mPhotoButtonImage;

	/**
	 * These degree values are both the orientation buckets chosen in onResume and the rotation
	 * angles used by SavePicThread.
	 */
	private static final int ORIENTATION_PORTRAIT_NORMAL = 270;
	private static final int ORIENTATION_PORTRAIT_INVERTED = 90;
	private static final int ORIENTATION_LANDSCAPE_INVERTED = 180;
	private static final int ORIENTATION_LANDSCAPE_NORMAL = 0;

	/**
	 * Set to false before the save thread starts and to true only after the file is written.
	 * Message 0 reads it to decide whether to show the thumbnail.
	 */
	private boolean savesuccess;

	/**
	 * Set in onPictureTaken, written by the save thread, then read by the handler for the
	 * thumbnail.
	 */
	private File pictureFile;

	/**
	 * Stays true from a capture tap until handler message 0 or 1 clears it, so taps made while a
	 * photo is saving are ignored.
	 */
	private Boolean isCapture = false;
	/**
	 * When true, onResume opens no camera, because onCreate never created mPreview.
	 */
	private boolean isUnSavePath = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photograph);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 获取拍照后要保存的路径
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			// The extra is cast to String, so a value of any other type throws here.
			saveFilePath = (String) (intent.getExtras().get(PATHKEY));
			LOG.d(TAG, "saveFilePath:" + saveFilePath);
		}

		// Covers both a missing extra (null) and an empty string.
		if (TextUtils.isEmpty(saveFilePath)) {
			isUnSavePath = true;
			showMessFinish(getString(R.string.takephoto_fair_no_path));
		} else {

			mSnapButton = (ImageView) findViewById(R.id.take);
			mBackButton = (ImageView) findViewById(R.id.back);
			mFlashButton = (ImageView) findViewById(R.id.flash);
			mPhotoButton = (ImageView) findViewById(R.id.photos);

			mask = (ImageView) findViewById(R.id.mask);
			// Used only to load the saved file into the thumbnail button.
			fb = FinalBitmap.create(this);

			// The thumbnail stays hidden until the first save succeeds.
			mPhotoButton.setVisibility(View.INVISIBLE);

			// Create our Preview view and set it as the content of our activity.
			mPreview = new CameraPreview(this);
			FrameLayout preview = (FrameLayout) findViewById(R.id.photo);
			// Index 0 puts the preview behind the buttons and mask already in the layout.
			preview.addView(mPreview, 0);

			// Initialize the first camera
			mCameraCurrentlyLocked = 0;

			// Flash Button
			mFlashButton.setOnClickListener(new FlashClickListener());
			// Capture Button
			mSnapButton.setOnClickListener(new CaptureClickListener());
			mPhotoButton.setOnClickListener(new AlbumsClickListener());

		}
	}

	// 点击缩略图，返回
	private class AlbumsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LOG.d(TAG, "AlbumsClickListener-单击缩略图");
			finish();
		}
	}

	/**
	 * Capture Button点击事件，进行拍照，并保存
	 */
	private class CaptureClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The check and the set both run on the UI thread, so two taps cannot both get
			// through.
			if (!isCapture) {
				isCapture = true;
			} else {
				return;
			}

			if (mCamera != null) {
				// The mask covers the preview until the handler hides it again.
				mask.setVisibility(View.VISIBLE);

				// get an image from the camera
				mCamera.takePicture(null, null, new MyPictureCallback());// 从预览界面拍一张
			} else {
				LOG.e(TAG, "mCamera==null");
			}
		}
	}

	/**
	 * 自动对焦的CallBack，对焦失败时重新对焦
	 */
	Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean result, Camera camera) {
			if (result) {
				LOG.d(TAG, "自动对焦成功");
			} else {
				// Focus is retried by re-registering this same callback, so failures keep retrying
				// until one succeeds.
				mCamera.autoFocus(mAutoFocusCallback);
				LOG.w(TAG, "自动对焦失败");
			}
		}
	};

	private class MyPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.d(TAG, "onPictureTaken");
			// Returns null when external storage is not mounted, which leads to failure message 1.
			pictureFile = getOutputMediaFile();

			if (pictureFile == null) {
				Log.d(TAG, "Error creating media file, check storage permissions: ");
				handler.sendEmptyMessage(1);
			} else {
				savesuccess = false;
				showPDialog(PhotographActivity.this.getString(R.string.takephoto_save_mess));
				// Decoding, rotating and writing run off the UI thread while the progress dialog
				// is shown.
				new SavePicThread(data).start();
			}
		}

	}

	private class SavePicThread extends Thread {
		private byte[] data;

		public SavePicThread(byte[] data) {
			this.data = data;
		}

		@Override
		public void run() {
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

				int degree = 0;

				// Maps the device orientation to an image rotation: 0→90, 90→0, 180→270, 270→180.
				// For example, a raw sensor reading of 100 is stored as 270, so the photo is
				// rotated 180°.
				switch (mOrientation) {
				case ORIENTATION_LANDSCAPE_NORMAL:
					degree = ORIENTATION_PORTRAIT_INVERTED;
					break;
				case ORIENTATION_PORTRAIT_INVERTED:
					degree = ORIENTATION_LANDSCAPE_NORMAL;
					break;
				case ORIENTATION_LANDSCAPE_INVERTED:
					degree = ORIENTATION_PORTRAIT_NORMAL;
					break;
				case ORIENTATION_PORTRAIT_NORMAL:
					degree = ORIENTATION_LANDSCAPE_INVERTED;
					break;
				default:
					degree = ORIENTATION_LANDSCAPE_NORMAL;
					break;
				}
				// 旋转图片方向, 并缩放到1224 x 1632的有效大小
				Bitmap photoBitmap;

				Matrix matrix = new Matrix();
				//旋转角度
				matrix.postRotate(degree);

				// The returned factor is applied as a uniform scale after the rotation. A factor
				// of exactly 1.0 adds no scale.
				float calculate = ImageUtil.calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), 1224, 1632);
				if (calculate != 1.0f) {
					matrix.postScale(calculate, calculate);
					Log.d(TAG, "calculate: " + calculate);
				}
				Log.d(TAG, "mOrientation: " + mOrientation + "/" + degree);
				//旋转-缩放
				photoBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Re-encodes the rotated bitmap as JPEG at quality 90 before writing it.
				photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

				// The directory is not created here. If it does not exist, this throws and the
				// catch sends message 1.
				FileOutputStream fos = new FileOutputStream(pictureFile);
				fos.write(baos.toByteArray());
				fos.close();

				// 图片处理完成
				bitmap.recycle();
				photoBitmap.recycle();

				savesuccess = true;

				// Removing pending message 0 first leaves at most one success message queued.
				handler.removeMessages(0);
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				handler.removeMessages(0);
				handler.sendEmptyMessage(1);
				LOG.d(TAG, "SavePicThread-Exception:" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created during activity construction, so messages from SavePicThread are handled on that
	 * thread's looper, where views can be touched.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					if (savesuccess) {
						LOG.i(TAG, "保存照片成功");
						savePhoto(pictureFile.getName());

						// Loads the thumbnail from the file just written.
						fb.display(mPhotoButton, pictureFile.getAbsolutePath());

						if (mPhotoButton.getVisibility() != View.VISIBLE) {
							mPhotoButton.setVisibility(View.VISIBLE);
						}
					} else {
						LOG.e(TAG, "保存照片失败");
					}

					mask.setVisibility(View.GONE);
					// takePicture stops the preview, so it must be restarted before the next
					// capture.
					mCamera.startPreview(); // 重新开始预览
					mCamera.autoFocus(mAutoFocusCallback);
					isCapture = false;

					missPDialog();
					break;
				// The save thread threw before finishing, or there was no file to save to. Dismiss
				// the progress dialog, report the failure and re-arm the camera as message 0 does.
				case 1:
					missPDialog();
					showMess(PhotographActivity.this.getString(R.string.takephoto_fair_mess));
					mask.setVisibility(View.GONE);
					mCamera.startPreview();
					mCamera.autoFocus(mAutoFocusCallback);
					isCapture = false;
					break;

				default:
					break;
				}
			} catch (Exception e) {
				LOG.d(TAG, "Handler-Exception:" + e.getMessage());
				e.printStackTrace();
			}
		}
	};

	/**
	 * Flash 点击事件控制
	 */
	private class FlashClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mCamera == null) {
				LOG.e(TAG, "FlashClickListener-mCamera==null");
				return;
			}

			// get camera parameters
			Camera.Parameters parameters = mCamera.getParameters();
			flashMode = parameters.getFlashMode();

			// Camera.Parameters returns null when the camera has no flash setting, so the button
			// does nothing.
			if (flashMode == null) {
				LOG.e(TAG, "FlashClickListener-flashMode==null");
				return;
			}

			// Cycle the flash mode: on -> off -> auto -> on
			if (flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
				// The icon shows the mode being switched to: here ON changes to OFF.
				mFlashButtonImage = R.drawable.btn_flash_off;

				// Redraw the button images
				changeRotation(mOrientation);
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
				mFlashButtonImage = R.drawable.btn_flash_auto;

				// Redraw the button images
				changeRotation(mOrientation);
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
				mFlashButtonImage = R.drawable.btn_flash_on;

				// Redraw the button images
				changeRotation(mOrientation);
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			}

			// Modes outside on/off/auto leave the parameters unchanged but are still written back.
			mCamera.setParameters(parameters);
		}

	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	/*
	 * Checking the availability of the camera
	 */
	public static Camera getCameraInstance(int cameraId) {
		Log.d(TAG, "getCameraInstance start");
		Camera c = null;
		try {
			// attempt to get a Camera instance to use
			c = Camera.open(cameraId);
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
			e.printStackTrace();
			Log.e(TAG, "Camera is not available");
		}
		return c; // returns null if camera is unavailable
	}

	/*
	 * Returns a new jpg file with a random name in the save path, or null if the external storage is not mounted
	 */
	private File getOutputMediaFile() {
		Log.d(TAG, "getOutputMediaFile start");
		/*
		 * We need to check whether the external storage (SDCARD) is available to read and write.
		 */
		File mediaFile = null;

		/*
		 * Get the storage state, if the media is present
		 */
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			LOG.d(TAG, "SD卡当前不可用");
		} else {
			// A random UUID keeps repeated captures from overwriting each other.
			String name = UUID.randomUUID().toString();
			mediaFile = new File(saveFilePath + File.separator + name + ".jpg");
		}

		return mediaFile;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// set up the camera parameters and start auto focus
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(parameters);
		mCamera.autoFocus(mAutoFocusCallback);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		// Each surface change restarts the preview and focus.
		mCamera.startPreview(); // 重新开始预览
		mCamera.autoFocus(mAutoFocusCallback);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (mCamera != null) {
			// Clears the focus and preview callbacks before releasing. Setting mCamera to null
			// makes onPause skip a second release.
			mCamera.autoFocus(null);
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isUnSavePath) {
			// The camera is reopened on every resume because onPause releases it.
			mCamera = getCameraInstance(mCameraCurrentlyLocked);
			mPreview.setCamera(mCamera);

			// Create orientation listener.
			if (mOrientationEventListener == null)
				mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

					@Override
					public void onOrientationChanged(int orientation) {
						// Keep up to date with the orientation
						// so we can take the picture in the correct
						// orientation.
						int lastOrientation = mOrientation;

						// Buckets: [45,225) goes to 270 or 180, [225,315) goes to 90, and
						// everything else, including the unknown value -1 when the device lies
						// flat, goes to 0.
						if (orientation < 315 && orientation >= 45) {
							if (orientation < 315 && orientation >= 225) {
								if (mOrientation != ORIENTATION_PORTRAIT_INVERTED) {
									mOrientation = ORIENTATION_PORTRAIT_INVERTED;
								}
							} else if (orientation < 225 && orientation >= 135) {
								if (mOrientation != ORIENTATION_LANDSCAPE_INVERTED) {
									mOrientation = ORIENTATION_LANDSCAPE_INVERTED;
								}
							} else {
								if (mOrientation != ORIENTATION_PORTRAIT_NORMAL) {
									mOrientation = ORIENTATION_PORTRAIT_NORMAL;
								}
							}
						} else {
							if (mOrientation != ORIENTATION_LANDSCAPE_NORMAL) {
								mOrientation = ORIENTATION_LANDSCAPE_NORMAL;
							}
						}

						// Only redraws when the bucket changes, because each redraw decodes and
						// rotates several bitmaps.
						if (lastOrientation != mOrientation) {
							changeRotation(mOrientation);
						}
					}
				};

			// Check if the orientation listener can detect the orientation,
			// then enable it.
			if (mOrientationEventListener.canDetectOrientation()) {
				mOrientationEventListener.enable();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}

		if (mCamera != null) {
			// Detaches the camera from the preview before releasing it.
			mPreview.setCamera(null);
			Log.d(TAG, "onPause --> Realease camera");
			mCamera.release();
			mCamera = null;

		}
	}

	/**
	 * Closes the screen. The View argument is not used.
	 */
	public void back(View v) {
		finish();
	}

	/*
	 * Takes the default CAMERA button image and rotation it to the appropriate orientation
	 */
	private void changeRotation(int orientation) {

		// All icons are rotated by the same angle, and each call decodes the resources again.
		mSnapButton.setImageDrawable(getRotatedImage(mSnapButtonImage, orientation));
		mBackButton.setImageDrawable(getRotatedImage(mBackButtonImage, orientation));
		mFlashButton.setImageDrawable(getRotatedImage(mFlashButtonImage, orientation));
		if (mPhotoButtonImage != null) {
			mPhotoButton.setImageDrawable(getRotatedBitmap(mPhotoButtonImage, orientation));
		}
	}

	private Drawable getRotatedImage(int drawableImage, int orientation) {
		// Decodes the resource fresh each time, so the rotation always starts from the unrotated
		// image rather than stacking.
		Bitmap original = BitmapFactory.decodeResource(getResources(), drawableImage);

		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);

		// Rotate Bitmap
		Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

		return new BitmapDrawable(rotatedBitmap);
	}

	private Drawable getRotatedBitmap(Bitmap original, int orientation) {
		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);

		// Rotate Bitmap
		Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

		return new BitmapDrawable(rotatedBitmap);
	}

	/**
	 * Only logs the file name.
	 */
	private void savePhoto(String name) {
		LOG.d(TAG, "savePhoto:" + name);
	}
}
