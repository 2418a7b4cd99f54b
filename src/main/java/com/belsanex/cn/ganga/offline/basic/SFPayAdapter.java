/*
 * Payment operations a channel adapter provides: pay for a point, recharge, mark or check an order
 * as paid, show UI and a raw byte call, with results through SFIPayResultListener.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;

import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;

public interface SFPayAdapter {
	void pay(Context context, String payPointId, SFIPayResultListener payCallbackResult);

	void setPaid(Context context, String orderId);

	boolean recharge(Context context, String quantity, int quantityType, String price, String currency,
			SFIPayResultListener listener);

	void showUI(Context context);

	byte[] call(Context context, byte[] params);

	boolean isPaid(Context context, String orderId);
}
