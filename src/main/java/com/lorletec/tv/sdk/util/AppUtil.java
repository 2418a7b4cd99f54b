/*
 * Decodes Base64 text and reads the bytes as a UTF-8 string.
 */
package com.lorletec.tv.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class AppUtil {
	public static String decodeBase64(String content) {
		return new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
