/*
 * Applies the application's shared typeface to a text view, doing nothing when the view or the
 * typeface is null.
 */
package com.tormevex.base.util;

import android.graphics.Typeface;
import android.widget.TextView;

import com.tormevex.base.ETApplication;

public class FontUtils {

	public static void populateRobotLight(TextView view) {
		Typeface face = ETApplication.getRobotTypeFace();
		if (view != null && face != null) {
			view.setTypeface(face);
		}
	}
}
