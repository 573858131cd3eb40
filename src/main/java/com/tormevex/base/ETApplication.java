package com.tormevex.base;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Holds the running application for the library code, which reaches it through getInstance().
 */
public class ETApplication {

	private static Application instance;

	private static Typeface robotTypeFace;

	/**
	 * Must run before any library code calls getInstance(), which returns null until then.
	 */
	public static void initConfig(Application application) {
		instance = application;
	}

	public static Application getInstance() {
		return instance;
	}

	/**
	 * The light Roboto face the lists use for secondary text; null where the system has none.
	 */
	public static synchronized Typeface getRobotTypeFace() {
		// Created once on first use; synchronized so two threads don't both create it.
		if (robotTypeFace == null) {
			robotTypeFace = Typeface.create("sans-serif-light", Typeface.NORMAL);
		}
		return robotTypeFace;
	}
}
