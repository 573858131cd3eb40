package com.telbetor.downloadbook.local.statusbar;

import com.tormevex.base.http.SuperDataMan;

import java.util.Locale;

/**
 * How far a local book has been read, as the local reader records it.
 */
public class StatusBarHelper {

	public static void saveProgress(String localPath, float percent) {
		// Stored as text under one key per path; getProgressText parses it back.
		SuperDataMan.savePref("local_progress_" + localPath, String.valueOf(percent));
	}

	/** "12.5%", or "0.0%" for a book not read yet. */
	public static String getProgressText(String localPath) {
		// A stored value that is not a number makes parseFloat throw.
		float percent = Float.parseFloat(SuperDataMan.getPref("local_progress_" + localPath, "0"));
		return String.format(Locale.US, "%.1f%%", percent);
	}
}
