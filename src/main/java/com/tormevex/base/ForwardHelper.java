/*
 * Static helpers that start library screens; toWebActivity passes the url and title as extras
 * under WebActivity's keys.
 */
package com.tormevex.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens library screens.
 */
public class ForwardHelper {

	public static void toWebActivity(Activity activity, String url, String title) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(WebActivity.EXTRA_URL, url);
		intent.putExtra(WebActivity.EXTRA_TITLE, title);
		activity.startActivity(intent);
	}
}
