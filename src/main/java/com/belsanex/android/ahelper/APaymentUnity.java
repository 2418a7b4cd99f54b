package com.belsanex.android.ahelper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class APaymentUnity {
	/**
	 * A player id made once per install and kept in the app's preferences.
	 */
	public static long getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apayment", Context.MODE_PRIVATE);
		if (!prefs.contains("user_id")) {
			prefs.edit().putLong("user_id", UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE).commit();
		}
		return prefs.getLong("user_id", 0);
	}
}
