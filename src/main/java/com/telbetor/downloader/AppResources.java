package com.telbetor.downloader;

/**
 * The app's styleable attribute sets, for its own views.
 */
public final class AppResources {

    /**
     * These point to the generated R arrays, so views can read them through this class's name.
     */
    public static final class styleable {
        /** MyTextView: top drawable, its height and its width, in that order. */
        public static final int[] MyTextView = R.styleable.MyTextView;
    }
}
