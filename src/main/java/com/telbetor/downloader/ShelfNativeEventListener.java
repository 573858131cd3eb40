package com.telbetor.downloader;

/**
 * Counts the shelf ads' impressions and clicks.
 */
class ShelfNativeEventListener extends NativeAdEventListener {

    ShelfNativeEventListener(MyBookShelfFragment fragment) {
        // Events are counted as "<product>-shelf-impress" and "<product>-shelf-click".
        super(fragment, "shelf");
    }
}
