/*
 * Forwards the engine's pay and extend requests to SFCommonSDKInterface and posts each result back
 * through the stored callback, which calls the native onPayResult or onExtendResult. init must run
 * first, since pay and extend use the stored activity and callback.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.app.Activity;

import com.belsanex.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;

/**
 * The engine's entry to the SDK layer; results go back through the callback to the engine's natives.
 */
public class SFNativeAdapter {
	static Activity activity;
	private static SFActionCallback callback;

	private static native void onPayResult(String payPointId, int code);

	private static native void onExtendResult(String data);

	public static void init(Activity act, SFActionCallback cb) {
		activity = act;
		callback = cb;
	}

	public static void pay(final String payPointId) {
		SFCommonSDKInterface.pay(activity, payPointId, new SFIPayResultListener() {
			@Override
			public void onSuccess(String msg) {
				// Result codes are 0 for success, 1 for failure and 2 for cancel; the message is
				// dropped.
				callback.callback(() -> onPayResult(payPointId, 0));
			}

			@Override
			public void onFailed(String msg) {
				callback.callback(() -> onPayResult(payPointId, 1));
			}

			@Override
			public void onCanceled(String msg) {
				callback.callback(() -> onPayResult(payPointId, 2));
			}
		});
	}

	public static void extend(String json) {
		SFCommonSDKInterface.extend(activity, json, data -> callback.callback(() -> onExtendResult(data)));
	}
}
