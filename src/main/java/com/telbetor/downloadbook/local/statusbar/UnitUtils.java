/*
 * Converts dp and sp to pixels with the display's metrics, and shortens text for display.
 */
package com.telbetor.downloadbook.local.statusbar;

import android.content.Context;
import android.util.TypedValue;

public class UnitUtils {

	public static float dpToPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static float spToPx(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/** The text cut to at most max characters, with "…" where it was cut. */
	public static String ellipsize(String text, int max) {
		if (text == null) {
			return "";
		}
		// For example, "abcdef" with max 4 gives "abcd…", which is five characters, so the result
		// can be one longer than max.
		return text.length() <= max ? text : text.substring(0, max) + "…";
	}
}
