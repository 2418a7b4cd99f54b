/*
 * Runs on the Handler that Listener.onPayResult creates. It shows the SDK message as a toast, then
 * maps the result code to the stored pay listener and to a pay record, clearing the paying flag
 * each time. Code 0 is success with status 0, code 1 is failure and code 2 is cancel, the last two
 * with status 0xffff. Any other code only shows the toast.
 */
package com.belsanex.cn.ganga.offline.ruyou.stub;

import android.util.Log;

import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;
import com.lorletec.tv.sdk.core.RuYouSDK;

final class PayResultTask implements Runnable {

	private final String message;

	private final int code;

	PayResultTask(Listener listener, String message, int code) {
		this.message = message;
		this.code = code;
	}

	@Override
	public final void run() {
		RuYouSDK.showToast(message);
		// A missing pay listener skips only the callback; the record is still written.
		if (code == 0) {
			if (Listener.payCallbackResult != null) {
				Listener.payCallbackResult.onSuccess("success");
				Log.e("ruyou", "pay success");
			}
			PayAdapter.sendPayResult(0, "SUCCESS");
			SFUtilsInterface.setPaying(false);
		}
		if (code == 1) {
			if (Listener.payCallbackResult != null) {
				Listener.payCallbackResult.onFailed("fail");
				Log.e("ruyou", "pay fail");
			}
			SFUtilsInterface.setPaying(false);
			PayAdapter.sendPayResult(0xffff, "FAILED");
		}
		if (code == 2) {
			if (Listener.payCallbackResult != null) {
				Listener.payCallbackResult.onCanceled("cancel");
				Log.e("ruyou", "pay cancel");
			}
			SFUtilsInterface.setPaying(false);
			PayAdapter.sendPayResult(0xffff, "CANCEL");
		}
	}
}
