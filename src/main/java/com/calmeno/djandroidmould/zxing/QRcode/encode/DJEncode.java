/*
 * Renders a string as a QR code bitmap sized to the screen. The size is 7/8 of the shorter display
 * side. The Intent is never started. It only carries the encode type, data and format into
 * QRCodeEncoder, which produces the bitmap.
 */
package com.calmeno.djandroidmould.zxing.QRcode.encode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class DJEncode {

	private Context context;
	
	public DJEncode(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns null when encoding throws a WriterException.
	 */
	public Bitmap getResult(String str) {
		
		try {
			return getBitmap(str);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	private Bitmap getBitmap(String str) throws WriterException {
	    WindowManager mManager = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
	    Display mDisplay = mManager.getDefaultDisplay();
	    int mDisplayWidth = mDisplay.getWidth();
	    int mDisplayHeight = mDisplay.getHeight();
	    // Find the dimension of the available area in which the QR code can
	    // be drawn.
	    int mMinDimension = mDisplayWidth < mDisplayHeight ? mDisplayWidth : mDisplayHeight;
	    
	    // For a 1080x1920 display, the shorter side is 1080 and the code is 945 pixels square.
	    int mDimension = mMinDimension * 7 / 8;
	    Intent intent = new Intent("com.calmeno.zxing.ENCODE");
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

    	intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
    	intent.putExtra("ENCODE_DATA", str);
    	intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
    	
	    // The USE_VCARD extra is never put on this intent, so useVCard is always false.
	    boolean useVCard = intent.getBooleanExtra("USE_VCARD", false);
	    QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(context, intent, mDimension, useVCard);
	    // a binary image which is generated when we make a call to qrCodeEncoder.encodeAsBitmap()
	    return qrCodeEncoder.encodeAsBitmap();
	}
}
