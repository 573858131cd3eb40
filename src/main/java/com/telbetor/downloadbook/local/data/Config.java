/*
 * Settings live in a private preferences file: each getter reads it and each setter writes it with
 * apply, so nothing is cached in memory. One instance is shared. createConfig must run before
 * getInstance, which returns null until then. Stored defaults are font 18, background 0, mode 0,
 * brightness 0.5 and following the system on.
 */
package com.telbetor.downloadbook.local.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's settings: font size, background, page-turn mode and brightness.
 */
public class Config {

	/**
	 * Public and not final, so changing it changes what getFontSize returns while no size is
	 * stored.
	 */
	public static int DEFAULT_FONT_SIZE = 18;

	public static int BOOK_BG_DEFAULT_VALUE = 0;

	public static int PAGE_MODE_DEFAULT_VALUE = 0;

	private static Config instance;

	private final SharedPreferences prefs;

	private Config(Context context) {
		prefs = context.getSharedPreferences("read_config", Context.MODE_PRIVATE);
	}

	public static synchronized Config createConfig(Context context) {
		if (instance == null) {
			// The application context is kept, so the shared instance holds no activity.
			instance = new Config(context.getApplicationContext());
		}
		return instance;
	}

	public static synchronized Config getInstance() {
		return instance;
	}

	public float getFontSize() {
		return prefs.getFloat("font_size", DEFAULT_FONT_SIZE);
	}

	public void setFontSize(float size) {
		prefs.edit().putFloat("font_size", size).apply();
	}

	public int getBookBgType() {
		return prefs.getInt("book_bg", BOOK_BG_DEFAULT_VALUE);
	}

	public void setBookBg(int type) {
		prefs.edit().putInt("book_bg", type).apply();
	}

	public int getPageMode() {
		return prefs.getInt("page_mode", PAGE_MODE_DEFAULT_VALUE);
	}

	public void setPageMode(int mode) {
		prefs.edit().putInt("page_mode", mode).apply();
	}

	/** The reader's own brightness, 0 to 1. */
	public float getLight() {
		return prefs.getFloat("light", 0.5f);
	}

	public void setLight(float light) {
		prefs.edit().putFloat("light", light).apply();
	}

	public boolean isSystemLight() {
		return prefs.getBoolean("system_light", true);
	}

	public void setSystemLight(boolean systemLight) {
		prefs.edit().putBoolean("system_light", systemLight).apply();
	}
}
