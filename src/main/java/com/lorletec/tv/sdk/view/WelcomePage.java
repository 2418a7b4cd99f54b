/*
 * Covers the screen with a full-size overlay showing a QR background image. show() must run first
 * because it creates the window and the view that updateQr() and dismiss() use. The image is
 * cached on disk under a name that encodes the server IP and port, and its name is kept in the
 * "dwb_sdk" preferences under "qr_bg". When the stored IP and port do not match the current
 * contacts, a new image is downloaded.
 */
package com.lorletec.tv.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.ResManager;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;

import org.json.JSONObject;

public class WelcomePage {

	
	private WindowManager mWM;
	private KeyView keyView;
	private LayoutParams mParams;

	public boolean show() {
		Activity activity=SDKManager.getInstance().getActivity();
		mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		keyView = new KeyView(activity)	;
		mParams = new LayoutParams();
		// The choice of flag decides whether the overlay can take key focus, and so whether
		// KeyView receives the back key.
		if (SDKManager.get().canDoubleClick()){
			mParams.flags =  LayoutParams.FLAG_FULLSCREEN   
					|LayoutParams.FLAG_LAYOUT_NO_LIMITS  
					|LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}else{
			mParams.flags =  LayoutParams.FLAG_FULLSCREEN   
					|LayoutParams.FLAG_LAYOUT_NO_LIMITS  
					|LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		mParams.type = LayoutParams.TYPE_APPLICATION;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.height = LayoutParams.MATCH_PARENT;
		mParams.width = LayoutParams.MATCH_PARENT;
		mParams.x = 0;
		mParams.y = 0;
		mWM.addView(keyView, mParams);
		updateQr();
		return true;
	}
	public void updateQr(){
		String fileName = SDKManager.get().getActivity().getSharedPreferences("dwb_sdk", Context.MODE_PRIVATE).getString("qr_bg", "");
		// With no name stored yet, the QR is downloaded.
		String[] ip_port=TextUtils.isEmpty(fileName) ? new String[] {"", ""} : fileName.substring(0, fileName.length()-4).split("_");
			// The cached file is reused only when both the IP and the port equal the current
			// server's; otherwise a fresh image is fetched.
			if (ip_port[0].equals(SDKManager.get().getContacts().getCurrentIP())&&ip_port[1].equals(String.valueOf(SDKManager.get().getContacts().getCurrentPort()))) {
				Bitmap bmp = ResManager.get().getBitmapFromInnerPath(keyView.getContext(), fileName);
				if (null != bmp) {

					keyView.setImageBitmap(bmp);				
				}
			}else{
				HttpHelper.downloadQRBG(new HttpCallBack(){
					@Override
					public void onSuccess(final JSONObject object) {
						if(null!=object){
							DWBLOG.e("download ok.");
							// The download callback may arrive off the UI thread, so the view
							// update is posted to the UI thread.
							SDKManager.get().runOnUi(new Runnable(){

								@Override
								public void run() {
									String fileName = object.optString("fileName");
									Bitmap bmp = ResManager.get().getBitmapFromInnerPath(keyView.getContext(), fileName);
									if (null != bmp) {
										
										keyView.setImageBitmap(bmp);	
										// The name is stored only after the bitmap decodes, so a
										// failed load leaves the old name and the next updateQr()
										// downloads again.
										keyView.getContext().getSharedPreferences("dwb_sdk", Context.MODE_PRIVATE).edit().putString("qr_bg", fileName).commit();
									}
									
								}
								
							});
						}
						
					}
					// On a download error the page keeps whatever image it already shows.
					@Override
					public void onError(int statusCode, String responseString) {
						
					}
				});
			}

	}

	public boolean dismiss() {
		try {
			// The null checks cover dismiss() being called before show(); removal errors are
			// logged, and the method returns true in every case.
			if (null != mWM && null != keyView) {
				mWM.removeViewImmediate(keyView);
			}
		} catch (Exception e) {
			DWBLOG.e("remove qrView error.");
		}

		return true;
	}

}
