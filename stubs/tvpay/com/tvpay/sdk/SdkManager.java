/*
 * Stand-in for the TV billing SDK (com.tvpay), which is not served by any registry. It takes no
 * money and answers every pay unpaid (arg1 0); only a test's own code makes it answer otherwise
 * (1 paid, 2 cancelled).
 */
package com.tvpay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tvpay.listener.IWCPayInitCallBack;

public class SdkManager {
	private static int answer = 0;

	public static void init(Activity activity, IWCPayInitCallBack callBack) {
		callBack.onInitFinish(0, "suc");
	}

	public static void pay(Activity activity, String appId, String productName, int amount, String orderId,
			String extra, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.arg1 = answer;
		handler.sendMessage(msg);
	}
}
