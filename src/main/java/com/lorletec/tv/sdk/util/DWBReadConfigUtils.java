/*
 * Reads values from the application's manifest meta-data bundle.
 */
package com.lorletec.tv.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest.
 */
public class DWBReadConfigUtils {
	public static Bundle getBundle(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives null, which getMetaValue treats as no bundle.
			return null;
		}
	}

	public static String getMetaValue(Bundle bundle, String key, String defValue) {
		Object value = bundle == null ? null : bundle.get(key);
		// Any stored type comes back through toString, so an integer value reads as its digits.
		return value == null ? defValue : value.toString();
	}

	public static int getMetaValue(Bundle bundle, String key, int defValue) {
		String value = getMetaValue(bundle, key, (String) null);
		// A non-numeric value makes parseInt throw; only absence yields defValue.
		return value == null ? defValue : Integer.parseInt(value);
	}
}
