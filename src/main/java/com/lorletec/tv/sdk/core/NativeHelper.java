package com.lorletec.tv.sdk.core;

import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.http.HttpHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class NativeHelper {
	/**
	 * Posts data to the platform server; the caller runs it off the main thread.
	 */
	public static void postData(String data) {
		try {
			DWBLOG.e("postData " + HttpHelper.open(HttpHelper.url("data"), data.getBytes(StandardCharsets.UTF_8))
					.getResponseCode());
		} catch (IOException e) {
			DWBLOG.e("postData err " + e);
		}
	}
}
