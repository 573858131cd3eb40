package com.telbetor.downloadbook.online;

import android.content.Context;

import com.tormevex.base.util.DensityUtil;

/**
 * Screen measures for the web reader: dip2px as DensityUtil gives it, and the screen width, which is
 * the width of one page.
 */
public class UIHelper extends DensityUtil {

	/**
	 * Whole display width in pixels, read fresh on each call.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
