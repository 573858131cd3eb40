/*
 * Process-wide singleton holding two device ids, read once on first use and kept for the life of
 * the process. Either id is an empty string when the system gives none.
 */
package com.tormevex.base.http;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Identifiers of this device, read once.
 */
public class ClientMetadata {

	private static ClientMetadata instance;

	private final String imei;

	private final String auid;

	/**
	 * Only reads the ids; the context is not kept.
	 */
	private ClientMetadata(Context context) {
		String id = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone permission getDeviceId throws a SecurityException, a RuntimeException,
			// and the id stays "".
			id = tm == null ? "" : tm.getDeviceId();
		} catch (RuntimeException e) {
			// no phone permission, or no phone
		}
		imei = id == null ? "" : id;
		String android = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		auid = android == null ? "" : android;
	}

	/**
	 * Synchronized, so threads calling it at the same time still build one instance; later
	 * contexts are ignored.
	 */
	public static synchronized ClientMetadata getInstance(Context context) {
		if (instance == null) {
			instance = new ClientMetadata(context.getApplicationContext());
		}
		return instance;
	}

	public String getImei() {
		return imei;
	}

	public String getAuid() {
		return auid;
	}
}
