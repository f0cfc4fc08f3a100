/*
 * Lets the user choose or photograph an identity-card picture and upload it. onCreate previews the
 * existing picture from the "userinfo" extra, or shows a placeholder. photoFromFile and takePhoto
 * start external activities whose results arrive in onActivityResult, which decodes, scales and
 * previews the image and keeps it in bitmap. confirm uploads that bitmap with FLAG_SUBMIT_PIC, and
 * onAsyncResult closes the screen when the upload succeeds.
 */
package com.calmeno.xianyun.activity.personalhome;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calmeno.djandroidmould.Async.DJResult;
import com.calmeno.djandroidmould.Async.IAsyncNotice;
import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.ImageUtil;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.UploadFileAPI;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.utils.StorageUtils;

import net.tsz.afinal.FinalBitmap;

/**
 * @Descrip:身份证认证
 */
public class IdentityActivity extends DJActivity implements IAsyncNotice {
	public final static String TAG = IdentityActivity.class.getName();

	private ImageView imageView;

	/**
	 * Stays null until onActivityResult decodes a picture; confirm refuses to upload while it is
	 * null.
	 */
	private Bitmap bitmap;
	/* 拍照 */
	private final int NEW_PHOTO = 1;
	/* 从文件夹获取 */
	private final int PICKUP_PHOTO = 2;

	/**
	 * Shares the value 1 with NEW_PHOTO, but it is matched only against async result flags, never
	 * against activity request codes.
	 */
	private final int FLAG_SUBMIT_PIC = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity);
		LOG.d(TAG, "onCreate");
		
		UserInfo uInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		imageView = (ImageView) findViewById(R.id.imageView);
		// Falls back to the placeholder drawable when the extra is missing or carries no
		// identification.
		if(uInfo!=null&&uInfo.getIdentification()!=null){
			SurfaceUtils.showPic(uInfo.getIdentification(), imageView, this, FinalBitmap.create(this));
		}else{
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.telephone));
		}
	}

	public void back(View v) {
		LOG.d(TAG, "back");
		finish();
	}

	public void photoFromFile(View v) {
		LOG.d(TAG, "photoFromFile");
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
				null);
		intent.setType("image/*");
		// Asks the picker for a square 1000×1000 crop, written as JPEG to the temp URI instead of
		// returned inside the result intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 1000);
		intent.putExtra("outputY", 1000);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtils.getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PICKUP_PHOTO);
	}

	public void takePhoto(View v) {
		LOG.d(TAG, "takePhoto");
		// The old temp file is removed first, so the camera writes a fresh image to the same URI
		// that the NEW_PHOTO branch reads back.
		StorageUtils.deleteTempFile();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtils.getTempUri());
		startActivityForResult(intent, NEW_PHOTO);
	}
	
	public void confirm(View v){
		LOG.d(TAG, "confirm");
		if(bitmap!=null){
			DJApplication app = (DJApplication) getApplication();
			UploadFileAPI<Object> api = new UploadFileAPI<Object>(IdentityActivity.this);
			api.uploadFile(FLAG_SUBMIT_PIC, app.getCurrentUser(), "filename", bitmap, "/user/identification");
		}else{
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

	/**
	 * Returns the DATA column of the first row for the URI, or null when the query returns no
	 * rows.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null,
				null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LOG.d(TAG, "onActivityResult:" + requestCode);
		try {
			// The branch is chosen by requestCode alone; resultCode is not consulted.
			if (requestCode == PICKUP_PHOTO) {
				Uri uri = data.getData();
				bitmap = BitmapFactory.decodeStream(this.getContentResolver()
						.openInputStream(uri));
				bitmap = ImageUtil.scaleDownBitmap(bitmap, 100, this);
				LOG.d(TAG, "图片大小：" + bitmap.getWidth() + "×" + bitmap.getHeight());
				imageView.setImageDrawable(new BitmapDrawable(bitmap));
			} else if (requestCode == NEW_PHOTO) {
				bitmap = BitmapFactory.decodeStream(this.getContentResolver()
						.openInputStream(StorageUtils.getTempUri()));
				bitmap = ImageUtil.scaleDownBitmap(bitmap, 100, this);
				LOG.d(TAG, "图片大小：" + bitmap.getWidth() + "×" + bitmap.getHeight());
				imageView.setImageDrawable(new BitmapDrawable(bitmap));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProgressUpdate(Integer item) {
	}

	@Override
	public <T> void onAsyncResult(DJResult<T> result) {
		// On success this shows a toast and closes the screen; on failure it shows the result's
		// message and keeps the screen open for another try.
		if (result != null) {
			switch (result.getFlag()) {
			case FLAG_SUBMIT_PIC:
				if (result.getStatus() == DJResult.Status.SUCCESS.getCode()) {
					Toast.makeText(this, "上传成功",Toast.LENGTH_SHORT).show();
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
