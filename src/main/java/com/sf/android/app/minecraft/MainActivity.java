/*
 * Game activity that loads the native libraries and publishes itself through the static mContext.
 * Its static methods read app metadata, package and version names and a player id, open a URL and
 * show an exit confirmation dialog. Each of them dereferences mContext, which is set in onCreate,
 * so they only work once the activity has been created. onResume fills m_szUniqueID once by
 * hashing device identifiers, and getAndroidToken returns it. onCreate initialises two SDK
 * bridges, sending the adapter's callbacks to queueEvent, and onDestroy calls the SDK exit hook
 * before killing the process.
 */
package com.sf.android.app.minecraft;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;

import com.belsanex.android.ahelper.AHelperMetaData;
import com.belsanex.android.ahelper.APaymentUnity;
import com.belsanex.android.framework.game.BaseGameActivity;
import com.belsanex.android.framework.game.view.MainGLSurfaceView;
import com.belsanex.cn.ganga.offline.basic.SFActionCallback;
import com.belsanex.cn.ganga.offline.basic.SFNativeAdapter;
import com.belsanex.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.belsanex.cn.ganga.offline.helper.SFGameExitListener;
import com.belsanex.cn.ganga.offline.utils.SFUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MainActivity extends BaseGameActivity {
	protected MainGLSurfaceView mGLView;
	public static AndroidJni mAndroidJni = null;
	public static MainActivity mContext = null;
	public static ProgressDialog mProgressDialog = null;

	public static String IMEI = "GETNULL";
	/**
	 * Must be empty when calcAndroidToken runs, because that method appends to it; onResume checks
	 * this, so the token is computed once.
	 */
	public static String m_szUniqueID = "";
	public static boolean isAvailable = true;

	public static String device_token;

	static {
		// Loaded at class initialisation, before onCreate loads the second library.
		System.loadLibrary("sfunityoffline");
	}

	public static void downLoad() {
	}

	/**
	 * Used for both buttons: positive finishes mContext, and negative just lets the dialog close.
	 */
	static DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int i) {
			switch (i) {
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				mContext.finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				break;
			default:
				break;

			}

		}
	};

	public static void exit() {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				AlertDialog alertDialog = builder.create();

				alertDialog.setTitle("系统提示");// 设置标题

				alertDialog.setMessage("确定要退出吗");// 设置显示的内容

				alertDialog.setButton("确定", listener);// 在按钮区域添加按钮

				alertDialog.setButton2("取消", listener);

				alertDialog.show();// 在按键响应事件中显示此对话框
			}
		};
		// The dialog is built and shown inside postEventInMain, with a zero delay.
		mContext.postEventInMain(r, 0);

	}

	public static String getAndroidToken() {
		return m_szUniqueID;

	}

	public static String getAppID() {
		String appid = "";
		try {
			// Falls back to an empty string when the package lookup fails; a missing key gives
			// getString's null.
			appid = mContext
					.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("com.belsanex.appid");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appid;
	}

	public static String getChannelID() {
		String channelid = "";
		try {
			mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			channelid = SFUtils.getMetaData(mContext, "com.belsanex.channel");
			Log.e("getChannelID", channelid);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return channelid;
	}

	public static String getPackageID() {

		return mContext.getPackageName();
	}

	public static String getPayType() {
		return AHelperMetaData.getAModuleValue(mContext, "PAY_TYPE", "0");
	}

	public static String getPlayerId() {
		// Concatenating with an empty string turns the user id into a String.
		String playerid = "" + APaymentUnity.getUserId(mContext);
		Log.e("getPlayerId", "getPlayerId = " + playerid);
		return playerid;
	}

	public static String getVersionName() {
		// Stays "0" when the package lookup fails.
		String versionName = "0";
		try {
			versionName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static boolean isBindSDkMoreGame() {
		boolean sdkmore = false;
		try {
			sdkmore = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getBoolean("com.belsanex.sdk.more");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return sdkmore;
	}

	public static boolean isBindSdkMusic() {
		boolean sdk_music;
		try {
			sdk_music = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getBoolean("com.belsanex.sdk.music");
		} catch (PackageManager.NameNotFoundException e) {
			sdk_music = false;
			e.printStackTrace();
		}
		return sdk_music;
	}

	public static void openVoteUrl(String openurl) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(openurl));
		mContext.startActivity(it);

	}

	/**
	 * Joins the telephony device id (empty when null), a 15-character digit string ("35" plus one
	 * length digit from each of 13 build properties) and the Android ID. It then MD5-hashes the
	 * result, appends the hex digest and the package name to m_szUniqueID, and uppercases
	 * everything.
	 */
	public String calcAndroidToken() {
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice, tmSerial, androidId;
		tmDevice = tm.getDeviceId();
		tmDevice = tmDevice == null ? "" : tmDevice;
		tmSerial = "35" + (Build.BOARD.length() % 10) + Build.BRAND.length()
				% 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length()
				% 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
				+ Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
				+ Build.USER.length() % 10; // 13 异数字
		androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String deviceId = tmDevice + tmSerial + androidId;

		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md5.update(deviceId.getBytes(), 0, deviceId.length());

		byte digest[] = md5.digest();

		// Each byte is masked to 0-255 and padded to two hex digits, e.g. 0x0A gives "0a" and 0xAB
		// gives "ab", so the 16-byte digest yields 32 characters.
		for (int i = 0; i < digest.length; ++i) {
			int temp = digest[i] & 0xFF;
			if (temp <= 0x0F) {
				m_szUniqueID += "0";
			}

			m_szUniqueID += Integer.toHexString(temp);
		}

		m_szUniqueID += getPackageID();

		// Locale.ENGLISH keeps the uppercasing the same on every device locale.
		m_szUniqueID = m_szUniqueID.toUpperCase(Locale.ENGLISH);

		return m_szUniqueID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("activity", "~~ onCreate");

		// Loaded before super.onCreate, so the library is present when the base activity sets
		// itself up.
		System.loadLibrary("sfminecraft");
		super.onCreate(savedInstanceState);

		// Static helpers dereference mContext, so they fail until this assignment has run.
		mContext = this;


		SFCommonSDKInterface.onInit(this);

		SFNativeAdapter.init(this, new SFActionCallback() {
			@Override
			public void callback(Runnable r) {
				queueEvent(r);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.e("activity", "++ onDestory");

		super.onDestroy();

		Log.e("activity", "-- onDestory");
		
		
		// The listener finishes the activity when told the game is exiting; the process is killed
		// right after this call.
		SFCommonSDKInterface.onExit(this, new SFGameExitListener() {
            @Override
            public void onGameExit(boolean isGameExit) {
                if (isGameExit) {
                	MainActivity.this.finish();
                }
            }
        });
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	protected void onPause() {
		Log.e("activity", "~~ onPause");

		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log.e("activity", "~~ onRestart");

		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.e("activity", "~~ onResume");
		// m_szUniqueID is static, so once set it survives activity recreation and the token is not
		// recomputed.
		if (TextUtils.isEmpty(m_szUniqueID)) {
			calcAndroidToken();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		Log.e("activity", "~~ onStop");

		super.onStop();
	}

}
