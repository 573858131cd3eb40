/*
 * Replaces the fragment's hot-word list with the server's items and redraws it; a failed load
 * keeps whatever list is already shown.
 */
package com.telbetor.downloader;

import com.telbetor.downloadbook.online.BookCategoryItem;
import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.List;

/**
 * The hot words from the server replace the cached ones.
 */
class HotwordLoadListener implements HttpModuleHandleListener {
    final NovelQueryBookFragment fragment;

    HotwordLoadListener(NovelQueryBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object tag, String msg) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onComplete(Object tag, Object result) {
        // The fragment may have been detached while the request ran, and its views must not be
        // touched then.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.hotwordCategories.clear();
        fragment.hotwordCategories.addAll((List<BookCategoryItem>) result);
        fragment.showHotwords();
    }
}
