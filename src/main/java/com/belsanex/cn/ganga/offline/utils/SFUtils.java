package com.belsanex.cn.ganga.offline.utils;

import android.content.Context;

import com.lorletec.tv.sdk.util.DWBReadConfigUtils;

public class SFUtils {
	/**
	 * The application meta-data value as a string, null when absent.
	 */
	public static String getMetaData(Context context, String key) {
		return DWBReadConfigUtils.getMetaValue(DWBReadConfigUtils.getBundle(context), key, (String) null);
	}
}
