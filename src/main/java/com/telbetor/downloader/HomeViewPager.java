package com.telbetor.downloader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping is off until setTouchEnabled(true) is called; while off it takes no touches,
 * so pages change only from code.
 */
public class HomeViewPager extends ViewPager {

    // true if we can scroll. False otherwise.
    private boolean touchEnabled = false;


    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Swiping between pages only works while touch is enabled
        return (isTouchEnabled())? super.onInterceptTouchEvent(event):false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (isTouchEnabled())? super.onTouchEvent(event):false;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Turns swiping on or off; the default is off.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }
}
