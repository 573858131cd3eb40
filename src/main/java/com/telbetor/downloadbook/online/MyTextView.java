/*
 * A TextView whose top compound drawable takes its size from custom XML attributes. The
 * constructors that receive an AttributeSet read the drawable and its width and height from the
 * MyTextView styleable. The setCompoundDrawables override then bounds any top drawable by those
 * sizes, falling back to its intrinsic size when a size is 0.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telbetor.downloader.AppResources;

public class MyTextView extends TextView {

    private int mDrawableTopWidth;
    private int mDrawableTopHeight;
    private Drawable mDrawableTop;

    /**
     * Without attributes both sizes stay 0, so top drawables keep their intrinsic size.
     */
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawableTopSize(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDrawableTopSize(context, attrs);
    }

    /**
     * 设置顶部图片的大小
     */
    private void setDrawableTopSize(Context context, AttributeSet attrs) {
        if (attrs != null) {
            //自定义属性的获取，通过TypedArray类来获取
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.MyTextView);
            mDrawableTop = a.getDrawable(0);  //根据索引获取属性值
            // Adding 0.5 before truncating rounds to the nearest pixel, so 23.6 becomes 24.1 and
            // then 24. The index 2 holds the width, 1 the height and 0 the drawable.
            mDrawableTopWidth = (int) (a.getDimension(2, 0) + 0.5f);
            mDrawableTopHeight = (int) (a.getDimension(1, 0) + 0.5f);
            a.recycle();        //自定义属性的回收
            // Re-applies the drawable through the override so its bounds are set. Passing null for
            // the other sides clears any left, right or bottom drawables.
            setCompoundDrawables(null, mDrawableTop, null, null);
        }
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        if(top != null){
            // Calls made before setDrawableTopSize runs, including any from TextView's own
            // constructor, see both sizes as 0 and keep the intrinsic size.
            top.setBounds(0,0,mDrawableTopWidth > 0 ? mDrawableTopWidth : top.getIntrinsicWidth(),
                    mDrawableTopHeight>0 ? mDrawableTopHeight : top.getIntrinsicHeight());
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
