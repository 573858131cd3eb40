package com.tormevex.base.view.tuya;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotUtils {

	/** The activity's window drawn into a bitmap. */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The size is at least 1x1, because createBitmap throws on a zero-sized decor view before
		// layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Saves the bitmap as a PNG file; false when it cannot be written. */
	public static boolean shotBitmap(Activity activity, Bitmap bitmap, String fileName) {
		// The stream is closed on every path. A file that cannot be opened or written gives false.
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			// PNG is lossless, so the quality of 100 has no effect.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}
}
