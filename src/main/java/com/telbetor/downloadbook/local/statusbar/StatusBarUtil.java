package com.telbetor.downloadbook.local.statusbar;

import android.app.Activity;
import android.view.View;

/**
 * The status bar's colour and whether its icons are dark (for light backgrounds).
 */
public class StatusBarUtil {

	public static void setStatusBar(Activity activity, boolean darkIcons, int colorRes) {
		// setStatusBarColor needs API 21, the light-status-bar flag API 23.
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		// Only the light-status-bar bit changes; every other flag is kept.
		decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}
}
