// Stand-in for Glide's BitmapTransformation, in the shrunk form the code calls.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * The constructor ignores its Context, which Glide uses to find its bitmap pool.
 */
public abstract class BitmapTransformation {
    public BitmapTransformation(Context context) {
    }

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    public abstract String getId();

    public Bitmap apply(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return transform(pool, source, outWidth, outHeight);
    }
}
