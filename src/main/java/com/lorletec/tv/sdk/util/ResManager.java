/*
 * Loads bitmaps through one shared instance, either from a file in the app's files directory or
 * from the app's assets.
 */
package com.lorletec.tv.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures from the files dir or the assets; null when absent.
 */
public class ResManager {
	private static final ResManager instance = new ResManager();

	public static ResManager get() {
		return instance;
	}

	public Bitmap getBitmapFromInnerPath(Context context, String fileName) {
		return BitmapFactory.decodeFile(new File(context.getFilesDir(), fileName).getPath());
	}

	public Bitmap getBitmapFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (IOException e) {
			// An IOException from open or close gives null; a stream that does not decode already
			// gives null from decodeStream, and the stream is still closed.
			return null;
		}
	}
}
