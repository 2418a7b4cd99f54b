/*
 * Turns a pixel array into an ARGB_8888 bitmap, scales it and flips it vertically, and writes it
 * as quality-100 JPEG to the given file, printing and swallowing any failure.
 */
package com.sf.android.app.minecraft;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapHelper {

	public static void saveImageByPixels(String szFileName, int[] pixels,
			int w, int h, float scale) {

		File file = new File(szFileName);
		try {
			Bitmap src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			src.setPixels(pixels, 0, w, 0, 0, w, h);

			Matrix matrix = new Matrix();
			// The negative y factor mirrors rows, so row 0 of pixels ends up at the bottom of the
			// saved image.
			matrix.setScale(scale, -scale);
			Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);

			try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

			bitmap.recycle();
			src.recycle();
			bos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
