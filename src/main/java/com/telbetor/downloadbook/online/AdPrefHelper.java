package com.telbetor.downloadbook.online;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Times the ad rules keep: the first value read under a key is kept from then on.
 */
public class AdPrefHelper {

	public static long getValue(Context context, String key, long firstValue) {
		SharedPreferences prefs = context.getSharedPreferences("ad_pref", Context.MODE_PRIVATE);
		// The first call stores firstValue; later calls return it, whatever value they pass.
		if (!prefs.contains(key)) {
			prefs.edit().putLong(key, firstValue).apply();
			return firstValue;
		}
		return prefs.getLong(key, firstValue);
	}
}
