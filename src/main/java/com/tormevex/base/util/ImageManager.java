/*
 * Static helpers that load an image path into an ImageView with Glide, some center-cropping and
 * rounding corners through GlideRoundTransform, plus a Drawable-to-Bitmap conversion. Every Glide
 * load uses the application context from ETApplication rather than the view's own context.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.tormevex.base.ETApplication;

public class ImageManager {

	/**
	 * A null view or path returns without loading and leaves the view's current content in place.
	 */
	public static void bindImage(ImageView iv,String imagePath) {
        if(iv==null||imagePath==null)
            return;

        Context ctx=ETApplication.getInstance().getApplicationContext();
        Glide.with(ctx).load(imagePath).into(iv);
	}

    public static void bindSpecialCircleImage(ImageView iv, String imagePath, int radius, int res){
        if(iv==null||imagePath==null)
            return;

        Context ctx=ETApplication.getInstance().getApplicationContext();
        // CenterCrop runs before the rounding transform, so the corners are rounded on the cropped
        // bitmap and fall on its visible edges.
        Glide.with(ctx).load(imagePath)
                .transform(new CenterCrop(ctx), new GlideRoundTransform(ctx,radius))
                .f().d(res).into(iv);
    }

	/**
	 * Same as bindImage.
	 */
	public static void bindAnchorImage(ImageView iv,String imagePath){
		bindImage(iv,imagePath);
	}

    /**
     * Builds the same chain as bindCircleImage, with radius r.
     */
    public static void bindCircleCenterCropImage(ImageView iv,String imagePath,int r){
        if(iv==null||imagePath==null)
            return;

        Context ctx=ETApplication.getInstance().getApplicationContext();
        Glide.with(ctx).load(imagePath)
                .transform(new CenterCrop(ctx), new GlideRoundTransform(ctx,r))
                .f().into(iv);
    }
	
	/**
	 * Uses GlideRoundTransform's default radius of 4 dp.
	 */
	public static void bindCircleImageCenterCrop(ImageView iv,String imagePath){
        if(iv==null||imagePath==null)
            return;
        Context ctx=ETApplication.getInstance().getApplicationContext();
        Glide.with(ctx).load(imagePath)
                .transform(new CenterCrop(ctx), new GlideRoundTransform(ctx))
                .f().into(iv);

	}

    public static void bindCircleImage(ImageView iv, String imagePath, int r){
        if(iv==null||imagePath==null)
            return;
        Context ctx=ETApplication.getInstance().getApplicationContext();
        Glide.with(ctx).load(imagePath)
                .transform(new CenterCrop(ctx), new GlideRoundTransform(ctx,r))
                .f().into(iv);
    }
	
	/**
	 * Alpha is set on the view itself before the load starts, so it also applies to the image
	 * shown until the new one arrives.
	 */
	public static void bindCircleImageCenterCrop(ImageView iv,String imagePath,int r,float alpha){
        if(iv==null||imagePath==null)
            return;
        Context ctx=ETApplication.getInstance().getApplicationContext();
        iv.setAlpha(alpha);
        Glide.with(ctx).load(imagePath)
                .transform(new CenterCrop(ctx), new GlideRoundTransform(ctx,r))
                .f().into(iv);

	}
	
	/**
	 * Unlike the other binders, this one does not check iv or imagePath for null.
	 */
	public static void bindImageWithDefault(ImageView iv,String imagePath,int defaultImgResId) {

        Context ctx=ETApplication.getInstance().getApplicationContext();
        Glide.with(ctx).load(imagePath)
                .d(defaultImgResId)
                .into(iv);
	}

	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		// Intrinsic sizes are used as they are; a drawable reporting -1 because it has no fixed
		// size makes Bitmap.createBitmap throw.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// A drawable that is not fully opaque gets ARGB_8888 to keep transparency; an opaque one
		// gets RGB_565, which uses 2 bytes per pixel instead of 4.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		// Bounds are set before draw so the drawable fills the whole new bitmap and not its
		// earlier bounds.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

}
