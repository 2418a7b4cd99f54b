/*
 * Looks up a manifest meta-data value by key, giving defValue when the key or the bundle is
 * absent.
 */
package com.belsanex.android.ahelper;

import android.content.Context;

import com.lorletec.tv.sdk.util.DWBReadConfigUtils;

public class AHelperMetaData {
	public static String getAModuleValue(Context context, String key, String defValue) {
		return DWBReadConfigUtils.getMetaValue(DWBReadConfigUtils.getBundle(context), key, defValue);
	}
}
