/*
 * Builds the device pairs SuperDataMan adds to each request: the two ids from ClientMetadata, then
 * os, SDK level, model and language. generateParams must run before getValuePairs, which otherwise
 * returns an empty list.
 */
package com.tormevex.base.http;

import android.content.Context;
import android.os.Build;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device fields every request carries.
 */
public class SwUrlGenerator {

	private final Context context;

	private final List<NameValuePair> pairs = new ArrayList<NameValuePair>();

	public SwUrlGenerator(Context context) {
		this.context = context;
	}

	public void generateParams() {
		// Cleared first, so calling generateParams again does not duplicate the pairs.
		pairs.clear();
		ClientMetadata meta = ClientMetadata.getInstance(context);
		pairs.add(new BasicNameValuePair("imei", meta.getImei()));
		pairs.add(new BasicNameValuePair("auid", meta.getAuid()));
		pairs.add(new BasicNameValuePair("os", "android"));
		// The SDK level as text, e.g. "19".
		pairs.add(new BasicNameValuePair("osv", String.valueOf(Build.VERSION.SDK_INT)));
		// String.valueOf turns a null model into "null" instead of throwing.
		pairs.add(new BasicNameValuePair("model", String.valueOf(Build.MODEL)));
		// Only the language code, such as "en", without the country.
		pairs.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
	}

	/**
	 * Returns the generator's own list, not a copy.
	 */
	public List<NameValuePair> getValuePairs() {
		return pairs;
	}
}
