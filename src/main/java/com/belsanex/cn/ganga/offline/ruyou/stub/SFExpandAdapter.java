/*
 * Handles framework extension calls by asking the SDK for text input. extend reads a JSON command
 * and acts only when its type is "shuru". The nested "param" JSON may override any of the input
 * settings, and the map's "callback1" entry is handed to Listener, which later passes the entered
 * text to it through onInputRequest. The settings are instance fields, so a value left out of one
 * call keeps whatever an earlier call set.
 */
package com.belsanex.cn.ganga.offline.ruyou.stub;

import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.offline.helper.IExtend;
import com.belsanex.cn.ganga.offline.helper.SFExtendListener;
import com.lorletec.tv.sdk.core.RuYouSDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class  SFExpandAdapter implements IExtend {
	private SFExtendListener mCallBack = null;
	/**
	 * Starting values, used until a param object overrides them.
	 */
	String inputId = "11";
	String originalText = "22";
	String type = "1";
	String maxLen = "33";
	Boolean bMultiLine = false;

	@Override
	public String extend(Context context, String json, Map map) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing "type" throws JSONException, which the outer catch handles, so no input is
			// requested.
			String sType = jsonObject.getString("type");
			Log.e("ruyou","type= " + sType);
			if(sType.equals("shuru")){
				// If "callback1" is absent, a null listener is registered and input results are
				// dropped.
				mCallBack = (SFExtendListener) map.get("callback1");
				String sParam = jsonObject.getString("param");
				try {
					// A malformed param is only logged; the request still goes out with the
					// current settings.
					JSONObject objectExpand = new JSONObject(sParam);
					if(objectExpand.has("inputId")) {
						inputId = objectExpand.getString("inputId");
					}
					if(objectExpand.has("originalText")) {
						originalText = objectExpand.getString("originalText");
					}
					if(objectExpand.has("type")) {
						// A type inside param is the value sent as the input type.
						type = objectExpand.getString("type");
					}
					if(objectExpand.has("maxLen")) {
						maxLen = objectExpand.getString("maxLen");
					}
					if(objectExpand.has("bMultiLine")) {
						String multiLine = objectExpand.getString("bMultiLine");
						// Only "1" (case ignored) turns multi-line on; any other value turns it
						// off.
						if(multiLine.equalsIgnoreCase("1")) {
							bMultiLine = true;
						}else{
							bMultiLine = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("ruyou", "inputId= " + inputId);
				Log.e("ruyou", "originalText= " + originalText);
				Log.e("ruyou", "type= " + type);
				Log.e("ruyou", "maxLen= " + maxLen);
				Log.e("ruyou", "bMultiLine= " + bMultiLine);

                Listener.setExpandCallbackResult(mCallBack);

				// Integer.valueOf turns "33" into 33. A non-numeric type or maxLen throws
				// NumberFormatException, which is not caught here.
				RuYouSDK.sendRequestInput(inputId, originalText, Integer.valueOf(type), Integer.valueOf(maxLen), bMultiLine);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result always comes back through the callback, never as this return value.
		return null;
	}
}
