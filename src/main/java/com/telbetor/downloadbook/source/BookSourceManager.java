package com.telbetor.downloadbook.source;

import com.telbetor.downloadbook.ad.AdManager;

/**
 * Set up at start: the book screens show their ads through the app's ad handler.
 */
public class BookSourceManager {

	/**
	 * Call once at start, before any book screen needs to show an ad.
	 */
	public static void init(AdManager.AdHandler adHandler) {
		AdManager.setHandler(adHandler);
	}
}
