/*
 * Runs the launch splash screen that decides when the game's main activity starts. On create it
 * clears the app's files directory, initialises the SDK, registers itself as its callback listener
 * and reads the game activity class name from this activity's manifest meta-data. Off TV it opens
 * the game at once; on TV it downloads and shows a QR background image, shows an error layout on
 * failure, and reloads the image whenever a SPLASH_REFRESH broadcast arrives. The "qr_bg" entry in
 * the "dwb_sdk" preferences links loadImageFromUrl and refreshQr. Once the SDK reports a
 * connection through onConnect(true), forward opens the game and closes the splash.
 */
package com.lorletec.tv.sdk.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.RuYouSDK;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.ResManager;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.view.SplashPageErrorLayout;

import java.io.File;

import org.json.JSONObject;

public class RuYouSplashActivity extends Activity implements
		CallBackListener {

	/**
	 * Broadcast action that triggers refreshQr; the receiver for it is registered only on the TV
	 * path of init.
	 */
	public static final String SPLASH_REFRESH = "dwb_sdk_splash_refresh";

	private BroadcastReceiver networkReceiver;

	/**
	 * Class name read from the "GAME_MAIN_ACTIVITY" meta-data; it stays empty when the key is
	 * missing.
	 */
	private String GAME_MAIN_ACTIVITY;
	/**
	 * Set only when Class.forName succeeds; while it is null, forward does nothing, so the splash
	 * never leaves.
	 */
	private Class<?> GAME_MAIN_ACTIVITY_CLASS;

	private ImageView qrImgView;
	private SplashPageErrorLayout errorLayout;
	private ProgressBar loading;
	private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new RelativeLayout(this);
		// rootLayout must exist before initView adds children to it, and init runs last because
		// its non-TV branch may finish the activity straight away.
		initView();
		setContentView(rootLayout);
		init();
	}

	private void initView() {
		rootLayout.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		rootLayout.removeAllViews();
		qrImgView = new ImageView(this);
		qrImgView.setScaleType(ScaleType.FIT_XY);
		rootLayout.addView(qrImgView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		loading = new ProgressBar(this);
		RelativeLayout.LayoutParams param_loading = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The spinner sits centred over the full-screen image until setBmp hides it.
		param_loading.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootLayout.addView(loading, param_loading);
	}

	/**
	 * Replaces every child of the root with the error layout, reusing one instance across failures
	 * and asking it to refresh its QR instead of building a new one.
	 */
	private void initErrorView () {
		rootLayout.removeAllViews();
		if(errorLayout !=null){
			errorLayout.updateQr();
		}else {
			errorLayout = new SplashPageErrorLayout(this);
		}
		rootLayout.addView(errorLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Time of the last key-down event; on key-up the press length in milliseconds is logged and
	 * the value reset to 0.
	 */
	long lastTime;
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
			lastTime = System.currentTimeMillis();
		} else if (keyEvent.getAction() == KeyEvent.ACTION_UP){
			DWBLOG.e(String.valueOf(System.currentTimeMillis()- lastTime));
			lastTime = 0L;
		}

		// On TV only the back key-down is consumed and handed to TVGameManager, so default back
		// handling never finishes the splash; the matching key-up still goes to super.
		if (SDKManager.get().isTV() && keyEvent.getKeyCode()==KeyEvent.KEYCODE_BACK &&
				keyEvent.getAction() ==KeyEvent.ACTION_DOWN)
		{
			TVGameManager.getInstance().onBackPress();
			return true;
		}

		return super.dispatchKeyEvent(keyEvent);
	}

	private void init() {
		// Deletes each top-level entry of the files directory; File.delete cannot remove a
		// non-empty subdirectory, so those remain.
		File[] files = getFilesDir().listFiles();
		if (files != null && files.length > 0) {
			for (File f : files) {
				f.delete();
			}
		}

		RuYouSDK.init(this);
		// Registration is what lets onConnect reach this activity; forward and onDestroy remove it
		// again.
		RuYouSDK.addDWBCallbackListener(this);
		GAME_MAIN_ACTIVITY = getMetaDataStringFromActivity(
				"GAME_MAIN_ACTIVITY", "");
		if (TextUtils.isEmpty(GAME_MAIN_ACTIVITY)) {
			Toast.makeText(getApplicationContext(), "无法找到游戏入口！",
					Toast.LENGTH_LONG).show();
		}else{
			try {
				GAME_MAIN_ACTIVITY_CLASS = Class.forName(GAME_MAIN_ACTIVITY);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "无法找到游戏入口！",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Off TV there is no QR step, so the game opens immediately and the splash finishes.
			if(!SDKManager.get().isTV()) {
				startActivity(new Intent(getBaseContext(),
						GAME_MAIN_ACTIVITY_CLASS));
				finish();
			}else {
				loadImageFromUrl ();
				networkReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if (intent != null && intent.getAction()
								.equals(SPLASH_REFRESH)) {
							refreshQr();
						}
					}
				};
				// Unregistered in onDestroy.
				registerReceiver(networkReceiver, new IntentFilter(
						SPLASH_REFRESH));
			}
		}

	}


	/**
	 * Views are changed only inside runOnUiThread, so the callbacks need not arrive on the UI
	 * thread. A null success payload changes nothing and the spinner keeps running.
	 */
	private void loadImageFromUrl () {
		HttpHelper.downloadQRBG(new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject obj) {
				if (obj != null) {
					final String fileName = obj.optString("fileName");
					DWBLOG.e("download ok.");
					// The stored file name lets refreshQr reuse the same image while the server
					// address is unchanged.
					getSharedPreferences("dwb_sdk", Activity.MODE_PRIVATE).edit().putString("qr_bg", fileName).commit();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Bitmap bmp = ResManager.get().getBitmapFromInnerPath(getApplicationContext(),
									fileName);
							if (bmp != null) {
								setBmp(bmp);
								getSharedPreferences("dwb_sdk", Activity.MODE_PRIVATE).edit().putString("qr_bg", fileName).commit();
							} else {
								initErrorView();
							}
						}
					});
				}
			}

			@Override
			public void onError(int code, String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initErrorView();
					}
				});
			}
		});
	}


	private void refreshQr () {
		String bgFileName = getSharedPreferences("dwb_sdk", Activity.MODE_PRIVATE).
				getString("qr_bg", "");
		// With no name stored yet (the first download failed), the QR is downloaded.
			String[] ip_port = TextUtils.isEmpty(bgFileName) ? new String[] {"", ""}
					: bgFileName.substring(0, bgFileName.length() - 4).split("_");
			if (ip_port [0]
					.equals(SDKManager.get().getContacts().getCurrentIP())
					&& ip_port[1]
					.equals(String.valueOf(SDKManager.get().getContacts().getCurrentPort()))) {
				Bitmap bmp = ResManager.get().getBitmapFromInnerPath(getApplicationContext(), bgFileName);
				if (bmp != null) {
					setBmp (bmp);
					getSharedPreferences("dwb_sdk", Activity.MODE_PRIVATE).edit().putString("qr_bg",
							bgFileName).commit();
				} else {
					initErrorView();
				}
			} else{
				loadImageFromUrl ();
			}
	}


	/**
	 * Hides the spinner before showing the image; qrImgView must already exist, which initView
	 * guarantees.
	 */
	private void setBmp (Bitmap bmp) {
		if(loading !=null) {
			loading.setVisibility(View.GONE);
		}
		qrImgView.setImageBitmap(bmp);
	}

	/**
	 * Removes the listener before starting the game so later SDK callbacks no longer reach this
	 * finishing activity, and records the game class's simple name as the entry class.
	 */
	private void forward() {
		if (GAME_MAIN_ACTIVITY_CLASS == null) {
			return;
		}
		RuYouSDK.removeDWBCallbackListener(this);
		SDKManager.get().getContacts()
				.setEnterClass(GAME_MAIN_ACTIVITY_CLASS.getSimpleName());
		startActivity(new Intent(getBaseContext(), GAME_MAIN_ACTIVITY_CLASS));
		finish();
	}

	@Override
	protected void onDestroy() {
		RuYouSDK.removeDWBCallbackListener(this);
		if (networkReceiver != null) {
			try {
				// Any exception from unregistering is ignored so that super.onDestroy still runs.
				unregisterReceiver(networkReceiver);
				networkReceiver = null;
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}


	// 读取MetaData中的 <string> 标签
	private String getMetaDataStringFromActivity (String key, String defValue) {
		// Reads meta-data from this activity's own manifest entry, not the application element.
		Bundle md = getActivityMetaDataBundle(getPackageManager(), getComponentName());
		if (md != null && md.containsKey(key)) {
			return md.getString(key);
		}
		return defValue;
	}

	private Bundle getActivityMetaDataBundle(PackageManager packageManager,
											 ComponentName actComp) {
		Bundle md = null;
		try {
			ActivityInfo ai = packageManager.getActivityInfo(actComp,
					PackageManager.GET_META_DATA);
			md = ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			DWBLOG.e("getActivityMetaDataBundle error.");
		}
		// Null when the component is not found or declares no meta-data.
		return md;
	}
	/**
	 * Of the listener callbacks, only onConnect does anything on this screen; the rest are empty.
	 */
	@Override
	public void onKeyCode(int code, int action) {

	}

	@Override
	public void onError(String error) {

	}

	@Override
	public void onLogin(String token, String uid) {

	}

	@Override
	public void onLogout(String token) {

	}

	@Override
	public void onOperateType(int type) {

	}

	@Override
	public void onPostData(String info) {

	}

	@Override
	public void onInputRequest(String msg, String data) {

	}

	@Override
	public void onConnect(boolean flag) {
		// A false flag is ignored, so the splash keeps waiting for a later successful connection.
		if (flag) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					forward();
				}
			});
		}
	}

	@Override
	public void onPayResult(String userId, String productName,
							int money, int productCount, int unitPrice,
							String orderId, String callback, String custom,
							int returnCode, String msg) {

	}
}
