/*
 * Stand-in for the billing SDK's init callback (com.tvpay), which is not served by any registry.
 */
package com.tvpay.listener;

public interface IWCPayInitCallBack {
	void onInitFinish(int code, String msg);
}
