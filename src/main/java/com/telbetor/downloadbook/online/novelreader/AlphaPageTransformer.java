/*
 * Fades ViewPager pages by their distance from the centre. Alpha is 1 at position 0, falls
 * linearly to mMinAlpha at -1 and at 1, and stays at mMinAlpha beyond that.
 */
package com.telbetor.downloadbook.online.novelreader;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaPageTransformer implements ViewPager.PageTransformer {
    private static final float DEFAULT_MIN_ALPHA = 0.5f;

    private float mMinAlpha = DEFAULT_MIN_ALPHA;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setAlpha(mMinAlpha);
        } else if (position <= 1) {
            if (position < 0) {
                // Equals mMinAlpha + (1 - mMinAlpha)(1 + position); with the default 0.5, position
                // -0.5 gives 0.75.
                view.setAlpha(mMinAlpha + position * (1 - mMinAlpha) + (1 - mMinAlpha));
            } else {
                // Mirror of the left side: mMinAlpha + (1 - mMinAlpha)(1 - position), so position
                // 0.5 also gives 0.75.
                view.setAlpha(mMinAlpha - position * (1 - mMinAlpha) + (1 - mMinAlpha));
            }
        } else {
            view.setAlpha(mMinAlpha);
        }
    }
}
