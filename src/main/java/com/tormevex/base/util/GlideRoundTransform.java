/*
 * Glide transformation that redraws a bitmap with rounded corners of a fixed pixel radius, keeping
 * the source's own size.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransform extends BitmapTransformation {

    private float radius = 0f;

    /**
     * The default radius is 4 dp, converted to pixels for this context's density.
     */
    public GlideRoundTransform(Context context) {
        this(context,DensityUtil.dip2px(context,4));
    }

    public GlideRoundTransform(Context context,int radius){
        super(context);
        this.radius = radius;
    }

    /**
     * outWidth and outHeight are not used; the output keeps the size of toTransform.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // When the pool call returns null, a new ARGB_8888 bitmap of the source size is created;
        // the alpha channel lets the corners outside the rounded outline stay transparent.
        Bitmap result = pool.a(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints the source pixels in place, so drawing the rounded rectangle
        // copies the image only inside the rounded outline.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    /**
     * The radius is part of the id, so transforms with different radii, such as 8 and 12, get
     * distinct ids.
     */
    @Override public String getId() {
        return getClass().getName() + Math.round(radius);
    }
}
