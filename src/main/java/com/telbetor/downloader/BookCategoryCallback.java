/*
 * Feeds the category list returned by an HTTP request into the category screen; a null response or
 * a failure leaves the screen unchanged.
 */
package com.telbetor.downloader;

import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.List;

class BookCategoryCallback implements HttpModuleHandleListener {
    final ShuGeBookCategoryActivity activity;

    BookCategoryCallback(ShuGeBookCategoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFail(Object request, String error) {
    }

    /**
     * The response is cast to a raw List, so elements reach showCategories unchecked; a non-List
     * response throws ClassCastException.
     */
    @Override
    public void onComplete(Object request, Object response) {
        List categoryResults = (List) response;
        if (categoryResults != null) {
            activity.showCategories(categoryResults);
        }
    }
}
