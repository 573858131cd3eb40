/*
 * Handles the first-page reply of a search: it dismisses the progress dialog, clears old results,
 * shows the result list in place of the suggestion grid, adds the page and then calls postRefresh.
 * Failure dismisses the dialog, turns off paging and shows a no-results toast.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.data.BooksList;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

/**
 * The first page of a new search replaces the results; an empty one ends paging.
 */
class NewQueryCallback implements HttpModuleHandleListener {
    final NovelQueryBookFragment fragment;

    NewQueryCallback(NovelQueryBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object tag, String msg) {
        fragment.progressDialog.dismiss();
        fragment.resultList.setPullLoadEnable(false);
        ToastUtils.show("搜索无结果");
    }

    @Override
    public void onComplete(Object tag, Object result) {
        fragment.progressDialog.dismiss();
        // Cleared on success only, so a failed search leaves the earlier results on screen.
        fragment.clearResults();
        BooksList list = (BooksList) result;
        fragment.resultList.setVisibility(View.VISIBLE);
        fragment.relativeGrid.setVisibility(View.GONE);
        if (list.getDatas() == null || list.getDatas().isEmpty()) {
            fragment.resultList.setPullLoadEnable(false);
            ToastUtils.show("搜索无结果");
        } else {
            fragment.resultAdapter.updateTailNews(list.getDatas());
            fragment.queryOffset++;
        }
        fragment.postRefresh();
    }
}
