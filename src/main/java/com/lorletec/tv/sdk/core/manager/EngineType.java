package com.lorletec.tv.sdk.core.manager;

import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.callback.PayOnUICallBackListener;

public class EngineType {
	/**
	 * Hands a pay result to each listener, on the UI thread where it asks for it or the config does.
	 */
	public void onPayResult(final String userId, final String productName, final int money, final int productCount,
			final int unitPrice, final String orderId, final String callback, final String custom,
			final int returnCode, final String msg) {
		SDKManager manager = SDKManager.get();
		for (final CallBackListener listener : manager.getListeners()) {
			Runnable result = () -> listener.onPayResult(userId, productName, money, productCount, unitPrice, orderId,
					callback, custom, returnCode, msg);
			if (listener instanceof PayOnUICallBackListener || manager.getConfig().dwb_pay_callback_onui == 1) {
				manager.runOnUi(result);
			} else {
				result.run();
			}
		}
	}
}
