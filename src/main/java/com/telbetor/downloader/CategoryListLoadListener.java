/*
 * Handles the category list response for the category fragment. It stops the refresh spinner,
 * saves the result as JSON in preferences on a background thread, and hands the list to the
 * fragment for display.
 */
package com.telbetor.downloader;

import android.util.Log;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;

import java.util.List;

class CategoryListLoadListener implements HttpModuleHandleListener {
    final TxtNovelBookCategoryFragment fragment;

    CategoryListLoadListener(TxtNovelBookCategoryFragment fragment) {
        this.fragment = fragment;
    }

    public void onFail(Object tag, String msg) {
        this.fragment.refreshLayout.setRefreshing(false);
    }

    public void onComplete(Object tag, Object result) {
        List list = (List) result;
        this.fragment.refreshLayout.setRefreshing(false);
        // An empty or null result is only logged; it is still saved and still passed to
        // showCategories.
        if (list == null || list.size() == 0) {
            Log.i("index", "no more content");
        }
        ThreadHelper.run(new SaveCategoryMenusTask(this, ETMan.getMananger().getGson().toJson(result)));
        this.fragment.showCategories(list);
    }
}
