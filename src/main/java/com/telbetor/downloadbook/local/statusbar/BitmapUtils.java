package com.telbetor.downloadbook.local.statusbar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	/** The drawable decoded and scaled to the size asked for. */
	public static Bitmap decodeSampledBitmap(Resources res, int resId, int width, int height) {
		Bitmap source = BitmapFactory.decodeResource(res, resId);
		// A missing resource gives null; a zero or negative size returns the drawable at its own
		// size.
		if (source == null || width <= 0 || height <= 0) {
			return source;
		}
		// Filtering smooths the scaled image.
		return Bitmap.createScaledBitmap(source, width, height, true);
	}
}
