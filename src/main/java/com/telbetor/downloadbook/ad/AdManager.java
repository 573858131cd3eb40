/*
 * Keeps one process-wide ad handler that the app registers at start, and passes ad calls to it.
 */
package com.telbetor.downloadbook.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Hands ad requests of the book screens to the app's ad code, registered at start.
 */
public class AdManager {

	public interface AdHandler {
		void loadAdsIntoGroups(Context context, ViewGroup[] viewGroups, String appId, String posId, int width, int height);

		void preloadAd(Context context, String appId, String posId, int width, int height);

		void showInterstitialAd(Activity activity, String appId, String posId);
	}

	/**
	 * Static and replaced on each setHandler call, so only the last handler set is used; it stays
	 * null until one is registered.
	 */
	private static AdHandler handler;

	public static void setHandler(AdHandler adHandler) {
		handler = adHandler;
	}

	public static AdHandler getHandler() {
		return handler;
	}

	public static void showInterstitial(Activity activity, String appId, String posId) {
		// A call made before a handler is registered is dropped without any error.
		if (handler != null) {
			handler.showInterstitialAd(activity, appId, posId);
		}
	}
}
