/*
 * Writes a message at error level under the tag DWB.
 */
package com.lorletec.tv.sdk.util;

import android.util.Log;

public class DWBLOG {
	public static void e(String msg) {
		Log.e("DWB", msg);
	}
}
