/*
 * Holds one basic, one pay and one extension adapter as static state and routes the game's calls
 * to them. onInit builds them from a new SFChannelAdapter, registers that factory and then calls
 * the basic adapter's onInit; onExit, pay and extend must come after it or they meet null
 * adapters.
 */
package com.belsanex.cn.ganga.offline.helper;

import android.app.Activity;

import com.belsanex.cn.ganga.offline.basic.SFBasicAdapter;
import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;
import com.belsanex.cn.ganga.offline.ruyou.stub.SFChannelAdapter;
import com.belsanex.cn.ganga.offline.ruyou.stub.SFExpandAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's calls into the channel adapters that SFChannelAdapter makes.
 */
public class SFCommonSDKInterface {
	private static SFBasicAdapter basicAdapter;
	private static SFPayAdapter payAdapter;
	private static IExtend extendAdapter;

	public static void onInit(Activity activity) {
		SFChannelAdapter factory = new SFChannelAdapter();
		SFUtilsInterface.register(factory);
		basicAdapter = factory.createBasicAdapter(activity, null);
		payAdapter = factory.createPayAdapter(activity, null);
		extendAdapter = new SFExpandAdapter();
		basicAdapter.onInit(activity);
	}

	public static void onExit(Activity activity, SFGameExitListener listener) {
		basicAdapter.onExit(activity, listener);
	}

	public static void pay(Activity activity, String payPointId, SFIPayResultListener listener) {
		payAdapter.pay(activity, payPointId, listener);
	}

	public static void extend(Activity activity, String json, SFExtendListener listener) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The listener reaches the extension adapter in the map under key callback1.
		map.put("callback1", listener);
		extendAdapter.extend(activity, json, map);
	}
}
