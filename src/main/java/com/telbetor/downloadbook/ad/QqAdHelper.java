package com.telbetor.downloadbook.ad;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Loads QQ express ads into the reader's ad containers through the app's ad handler.
 */
public class QqAdHelper {

	/**
	 * Without a registered handler the containers are left as they are.
	 */
	public static void load(Context context, ViewGroup[] groups, String appId, String posId, int width, int height) {
		if (AdManager.getHandler() != null) {
			AdManager.getHandler().loadAdsIntoGroups(context, groups, appId, posId, width, height);
		}
	}
}
