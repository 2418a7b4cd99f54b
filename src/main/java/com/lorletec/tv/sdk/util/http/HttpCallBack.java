/*
 * Result of one request: JSON on success, or an error code and message.
 */
package com.lorletec.tv.sdk.util.http;

import org.json.JSONObject;

public interface HttpCallBack {
	void onSuccess(JSONObject obj);

	void onError(int code, String msg);
}
