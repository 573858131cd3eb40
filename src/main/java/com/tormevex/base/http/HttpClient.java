package com.tormevex.base.http;

import android.net.http.AndroidHttpClient;

public class HttpClient {

	/** A new client for each request; the caller closes it. */
	public static AndroidHttpClient getHttpClient() {
		// AndroidHttpClient refuses to run on the main thread, and one left open is reported as a
		// leak.
		return AndroidHttpClient.newInstance("tataera");
	}
}
