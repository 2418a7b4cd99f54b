/*
 * Builds JSON text holding the type, the configured dwb_appkey and the map as a nested data
 * object; a JSONException yields null instead.
 */
package com.lorletec.tv.sdk.util;

import com.lorletec.tv.sdk.core.manager.SDKManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDataHandleUtil {
	public static String createData(String type, Map<String, Object> data) {
		try {
			return new JSONObject().put("type", type).put("appkey", SDKManager.get().getConfig().dwb_appkey)
					.put("data", new JSONObject(data)).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
