/*
 * Shows the image stored at the shared temp URI in a crop view and uploads the cropped result as
 * the user's portrait. onCreate decodes the bitmap and sets up the CropImage over it. confirm,
 * called from the layout, crops, scales and uploads the image on a new thread with
 * FLAG_SUBMIT_PIC. The upload reports back through onAsyncResult, which closes the screen on
 * success or shows the result's message.
 */
package com.calmeno.xianyun.activity.personalhome;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.ImageUtil;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.picturezoom.CropImage;
import com.calmeno.djandroidmould.picturezoom.CropImageView;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.UploadFileAPI;
import com.calmeno.xianyun.utils.StorageUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * @Descrip:头像设置
 */
public class AvatarSettingActivity extends DJActivity implements IAsyncNotice {
	public static final String TAG = AvatarSettingActivity.class.getSimpleName();
	private CropImageView mImageView;
	private Bitmap mBitmap;
	private CropImage mCrop;

	private final int FLAG_SUBMIT_PIC = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatarsetting);
		LOG.d(TAG, "onCreate");

		// If the temp file cannot be opened, this says so and finishes without setting up the
		// crop view, so mCrop stays null.
		try (InputStream in = this.getContentResolver().openInputStream(StorageUtils.getTempUri())) {
			mBitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			showMessFinish("图片不存在！");
			return;
		}
		// decodeStream returns null when the data is not a decodable image, and that case is
		// handled the same way as a missing file.
		if (mBitmap == null) {
			showMessFinish("图片不存在！");
		} else {
			mImageView = (CropImageView) findViewById(R.id.picturepager);
			
			mImageView.setImageBitmap(mBitmap);
			mImageView.setImageBitmapResetBase(mBitmap, true);
			
			mCrop = new CropImage(this, mImageView);
			mCrop.crop(mBitmap);
		}
	}

	public void confirm(View v) {
		LOG.d(TAG, "confirm");
		// Cropping, scaling and starting the upload all run off the UI thread; each step
		// overwrites mBitmap, so the uncropped image is gone after confirm.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mBitmap = mCrop.cropAndSave(mBitmap);
				mBitmap = ImageUtil.scaleDownBitmap(mBitmap, 100, AvatarSettingActivity.this);
				DJApplication app = (DJApplication) getApplication();
				UploadFileAPI<Object> api = new UploadFileAPI<Object>(AvatarSettingActivity.this);
				api.uploadFile(FLAG_SUBMIT_PIC, app.getCurrentUser(), "filename", mBitmap, "/user/portrait");
			}
		}).start();
	}

	public void back(View v) {
		LOG.d(TAG, "back");
		finish();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void onProgressUpdate(Integer item) {
	}

	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		if (result != null) {
			switch (result.getFlag()) {
			// Only the portrait upload flag is handled; results with other flags, and a null
			// result, are ignored.
			case FLAG_SUBMIT_PIC:
				if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
					finish();
				} else {
					Toast.makeText(
							this,
							result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
}
