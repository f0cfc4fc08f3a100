/*
 * The constructor reads the text and an optional barcode format name from the Intent and throws at
 * once on empty text. encodeAsBitmap then turns the encoded bit matrix into an opaque
 * black-and-white ARGB bitmap.
 */
package com.calmeno.djandroidmould.zxing.QRcode.encode;

import java.util.EnumMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 把 DJEncode 的请求（ENCODE_DATA 文本、ENCODE_FORMAT 码制）编码成黑白位图
 */
public class QRCodeEncoder {
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	private final String contents;
	private final BarcodeFormat format;
	private final int dimension;

	public QRCodeEncoder(Context context, Intent intent, int dimension, boolean useVCard) throws WriterException {
		this.dimension = dimension;
		this.contents = intent.getStringExtra("ENCODE_DATA");
		String f = intent.getStringExtra("ENCODE_FORMAT");
		// Without a format name, QR_CODE is used. A name that is given must match a BarcodeFormat
		// constant exactly, since valueOf throws otherwise.
		this.format = f == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(f);
		if (contents == null || contents.length() == 0) {
			throw new WriterException("no contents to encode");
		}
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// UTF-8 lets non-ASCII text, such as Chinese, be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Width and height are both requested as dimension. The returned matrix sets the final
		// size, which is read back below.
		BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major order: pixel (x, y) sits at y * width + x, which matches setPixels
				// with stride width.
				pixels[y * width + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
