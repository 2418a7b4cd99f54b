/*
 * Receives a message on pay success, failure or cancel.
 */
package com.belsanex.cn.ganga.offline.helper;

public interface SFIPayResultListener {
	void onSuccess(String msg);

	void onFailed(String msg);

	void onCanceled(String msg);
}
