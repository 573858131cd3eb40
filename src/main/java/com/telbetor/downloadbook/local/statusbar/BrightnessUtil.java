package com.telbetor.downloadbook.local.statusbar;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The reader window's brightness, from 0 to 1, against the system's.
 */
public class BrightnessUtil {

	/** Sets this window's brightness; 0 to 1. */
	public static void setBrightness(Activity activity, float brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Kept between 0.01 and 1, so 0 becomes 0.01 and 1.5 becomes 1.
		lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness));
		activity.getWindow().setAttributes(lp);
	}

	/** The system brightness, 0 to 1. */
	public static float getBrightness(Activity activity) {
		return getSystemBrightness(activity) / 255f;
	}

	/** The system brightness, 0 to 255. */
	public static int getSystemBrightness(Activity activity) {
		// 128 when the setting cannot be read; 128 / 255 is about 0.5.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
	}
}
