// Stand-in for Glide's bitmap pool, in the shrunk form the code calls (Glide is not served in that form).
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public interface BitmapPool {
    /** A pooled bitmap of that size and config, or null when none is free. */
    Bitmap a(int width, int height, Bitmap.Config config);
}
