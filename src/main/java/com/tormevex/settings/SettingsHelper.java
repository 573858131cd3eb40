/*
 * Two static helpers, each opening an AlertDialog on the given activity. One shows the app name,
 * logo text, version and company from UserConfig. The other offers a day/night choice that is read
 * from and saved to SystemDataMan.
 */
package com.tormevex.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.telbetor.downloadbook.online.data.SystemDataMan;
import com.tormevex.base.UserConfig;

/**
 * The drawer's settings (about the app) and preferences (reading mode).
 */
public class SettingsHelper {

	public static void openSettings(Activity activity) {
		// Stays empty when the package lookup fails, so the dialog still opens with a blank
		// version.
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// no version to show
		}
		new AlertDialog.Builder(activity).setTitle(UserConfig.APP_NAME)
				.setMessage(UserConfig.APP_LOGO_TEXT + "\n版本 " + version + "\n" + UserConfig.COMPANY_NAME)
				.setPositiveButton("确定", null).show();
	}

	public static void openPreferences(Activity activity) {
		// The stored day/night value is used as the checked index, so 0 ticks the first item and 1
		// the second.
		new AlertDialog.Builder(activity).setTitle("阅读模式")
				.setSingleChoiceItems(new String[]{"日间", "夜间"}, SystemDataMan.getSystemDataMan().getDayNight(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The tapped index is saved as it is, so the first item stores 0
								// and the second 1; the dialog closes at once, with no confirm
								// step.
								SystemDataMan.getSystemDataMan().saveDayNight(which);
								dialog.dismiss();
							}
						}).show();
	}
}
