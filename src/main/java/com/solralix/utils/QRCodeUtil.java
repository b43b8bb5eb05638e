/*
 * Encodes text as a QR code with ZXing, copies its module matrix into a black-and-white bitmap,
 * and draws the app's launcher icon over the centre.
 */
package com.solralix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {

	/**
	 * 生成 size x size 的二维码位图，中间画上应用图标（占边长的 1/5）。
	 * 纠错等级取最高，图标遮住的部分仍可识别。
	 */
	public static Bitmap gerateLogoCode(Context context, String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// A quiet zone of one module, narrower than the default, so the code itself fills more of
		// the bitmap.
		hints.put(EncodeHintType.MARGIN, 1);
		// The matrix already has pixel dimensions of at least size x size, so it is copied to the
		// bitmap pixel for pixel.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row, so pixel (x, y) sits at index y*width+x.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		Drawable logo = context.getApplicationInfo().loadIcon(context.getPackageManager());
		if (logo != null) {
			// The icon's side is a fifth of the width. For a size of 500, it is a 100 px square
			// from (200, 200) to (300, 300).
			int logoSize = width / 5;
			int left = (width - logoSize) / 2;
			int top = (height - logoSize) / 2;
			logo.setBounds(left, top, left + logoSize, top + logoSize);
			logo.draw(new Canvas(bitmap));
		}
		return bitmap;
	}
}
