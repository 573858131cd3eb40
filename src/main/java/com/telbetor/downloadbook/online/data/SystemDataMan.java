package com.telbetor.downloadbook.online.data;

import com.tormevex.base.http.SuperDataMan;

/**
 * Reader settings kept across books: day (0) or night (1), and the web reader's font size index.
 */
public class SystemDataMan extends SuperDataMan {

	private static SystemDataMan systemDataMan;

	public static synchronized SystemDataMan getSystemDataMan() {
		if (systemDataMan == null) {
			systemDataMan = new SystemDataMan();
		}
		return systemDataMan;
	}

	public int getDayNight() {
		// 0 until night mode is chosen.
		return getPref("system_day_night", 0);
	}

	public void saveDayNight(int dayNight) {
		savePref("system_day_night", dayNight);
	}

	/** 0 to 3, small to largest; 1 (medium) until one is chosen. */
	public int getBookFontSize() {
		return getPref("system_book_font_size", 1);
	}

	public void setBookFontSize(int fontSize) {
		// Not range-checked here; callers pass 0 to 3.
		savePref("system_book_font_size", fontSize);
	}
}
