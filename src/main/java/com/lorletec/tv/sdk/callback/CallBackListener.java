package com.lorletec.tv.sdk.callback;

/**
 * What the platform reports: the phone's link, keys, login and pay results.
 */
public interface CallBackListener {
	void onKeyCode(int code, int action);

	void onError(String error);

	void onLogin(String token, String uid);

	void onLogout(String token);

	void onOperateType(int type);

	void onPostData(String info);

	void onInputRequest(String msg, String data);

	void onConnect(boolean flag);

	void onPayResult(String userId, String productName, int money, int productCount, int unitPrice,
			String orderId, String callback, String custom, int returnCode, String msg);
}
