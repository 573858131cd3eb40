package com.tormevex.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {

	/**
	 * The image file at that path, decoded, or null when there is none.
	 */
	public static Bitmap readBitMapByFile(Context context, String path) {
		// A null path, a directory or a missing file gives null without decoding.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes a pixel instead of four and drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opt);
	}
}
