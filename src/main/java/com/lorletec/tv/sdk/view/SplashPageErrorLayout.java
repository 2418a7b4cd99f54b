/*
 * Builds a black, centered column with an error text above a square image, and updateQr fills that
 * image by downloading the QR picture and decoding the file it was saved to.
 */
package com.lorletec.tv.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletec.tv.sdk.util.DensityUtil;
import com.lorletec.tv.sdk.util.ResManager;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;

import org.json.JSONObject;

/**
 * Shown when the QR picture could not be loaded.
 */
public class SplashPageErrorLayout extends LinearLayout {
	private final ImageView qrImage;

	public SplashPageErrorLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.BLACK);
		TextView text = new TextView(context);
		text.setText("二维码加载失败");
		text.setTextColor(Color.WHITE);
		addView(text);
		qrImage = new ImageView(context);
		int size = DensityUtil.dip2px(context, 200);
		addView(qrImage, size, size);
	}

	public void updateQr() {
		HttpHelper.downloadQRBG(new HttpCallBack() {
			@Override
			public void onSuccess(final JSONObject obj) {
				// The callback runs on the download thread, so the bitmap is set through post on
				// the UI thread; the saved file's name comes back in the result as fileName.
				post(() -> qrImage.setImageBitmap(
						ResManager.get().getBitmapFromInnerPath(getContext(), obj.optString("fileName"))));
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
	}
}
