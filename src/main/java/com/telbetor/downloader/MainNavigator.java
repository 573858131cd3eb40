/*
 * Starts the home activity, ShuGeHome, from the given activity without finishing the caller.
 */
package com.telbetor.downloader;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's main screens.
 */
public class MainNavigator {

	public static void openHome(Activity activity) {
		activity.startActivity(new Intent(activity, ShuGeHome.class));
	}
}
