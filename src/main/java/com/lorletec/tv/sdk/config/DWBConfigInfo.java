/*
 * Builds the SDK configuration from manifest meta-data read through DWBReadConfigUtils when it is
 * constructed, and also restores a cached login account. Construction throws a RuntimeException
 * when the app key or secret is missing. The other values fall back to defaults. loadLoginInfo
 * takes the Base64 text that loadUserInfo returns, decodes it to JSON and turns it into an
 * Account.
 */
package com.lorletec.tv.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.AppUtil;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.DWBReadConfigUtils;

import org.json.JSONObject;

/**
 * 读取AndroidManifest的配置文件
 */
public class DWBConfigInfo {
	/**
	 * sdk版本号
	 */
	public static final String VERSION = "2.5.18";
	/**
	 * 渠道
	 */
	public String dwb_game_channel;
	/**
	 * appkey
	 */
	public String dwb_appkey;
	/**
	 * appsecret
	 */
	public String dwb_appsecret;
	/**
	 * Defaults to 1 when the meta-data key is absent.
	 */
	public int dwb_logout_kill;
	/**
	 * 连接检测次数
	 */
	public int dwb_connect_count;
	/**
	 * 返回按钮双击退出
	 */
	public int dwb_double_back;

	/**
	 * 支付回调是否放到UI线程中回调
	 */
	public int dwb_pay_callback_onui;

	public DWBConfigInfo(Context context) {
		this.init(context);
	}

	private void init(Context context) {
		Bundle bundle = DWBReadConfigUtils.getBundle(context);
		
		dwb_appkey = DWBReadConfigUtils.getMetaValue(bundle, "dwb_appkey",
				null);
		dwb_appsecret = DWBReadConfigUtils.getMetaValue(bundle,
				"dwb_appsecret", null);
		dwb_game_channel = DWBReadConfigUtils.getMetaValue(bundle,
				"dwb_game_channel", "t_test");
		
		// Checked only after all three strings are read, so a missing key fails construction
		// rather than surfacing later.
		if (TextUtils.isEmpty(dwb_appkey)) {
			throw new RuntimeException("dwb_appkey is null");
		}
		if (TextUtils.isEmpty(dwb_appsecret)) {
			throw new RuntimeException("dwb_appsecret is null");
		}

		dwb_logout_kill = DWBReadConfigUtils.getMetaValue(bundle,
				"dwb_logout_kill", 1);
		dwb_connect_count = DWBReadConfigUtils.getMetaValue(bundle, "dwb_connect_count",
                1);
		dwb_double_back = DWBReadConfigUtils.getMetaValue(bundle, "dwb_double_back",
				1);

		// Defaults to 0, unlike the other integer settings, which default to 1.
		dwb_pay_callback_onui = DWBReadConfigUtils.getMetaValue(bundle, "dwb_pay_callback_onui",
				0);
	}

	/**
	 * Returns null when nothing is cached or any step fails. uuid, nickName and accessToken are
	 * required because getString throws when they are absent, while isBind falls back to false.
	 */
	public Account loadLoginInfo() {
		Account loginInfo = null;
		try {
			String content = loadUserInfo();
			if(!TextUtils.isEmpty(content)) {
				content = AppUtil.decodeBase64(content);
				JSONObject jLoginInfo = new JSONObject(content);
				loginInfo = new Account();
				loginInfo.uuid = jLoginInfo.getString("uuid");
				loginInfo.nickName = jLoginInfo.getString("nickName");
				loginInfo.accessToken = jLoginInfo.getString("accessToken");
				loginInfo.isBind = jLoginInfo.optBoolean("isBind");
			}
		} catch (Exception e) {
			DWBLOG.e("load login info err.");
		}
		return loginInfo;
	}


	// 先读本应用缓存的用户信息，没有时再读手柄应用的缓存
	private String loadUserInfo() {
		// Needs SDKManager to hold an activity. If the app's own "user-cfg" prefs have no user, it
		// reads the same prefs from another installed package, and returns an empty string if that
		// package is missing.
		String info = SDKManager.getInstance().getActivity()
				.getSharedPreferences("user-cfg", Context.MODE_PRIVATE)
				.getString("user", "");
		if (TextUtils.isEmpty(info)) {
			try {
				info = SDKManager.getInstance().getActivity().createPackageContext("com.lorletec.gamepad.app", 0)
						.getSharedPreferences("user-cfg", Context.MODE_PRIVATE)
						.getString("user", "");
			} catch (PackageManager.NameNotFoundException e) {
				DWBLOG.e("load cache user err.");
			}
		}
		return info;
	}
}
