/*
 * Handles a next-page reply for the search list; on success or failure alike it clears the
 * fragment's loading flag and stops the list's load-more state.
 */
package com.telbetor.downloader;

import com.telbetor.downloadbook.online.data.BooksList;
import com.tormevex.base.http.HttpModuleHandleListener;

/**
 * The next page of the search: appended; an empty page ends paging.
 */
class LoadMoreCallback implements HttpModuleHandleListener {
    final NovelQueryBookFragment fragment;

    LoadMoreCallback(NovelQueryBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object tag, String msg) {
        fragment.isLoading = false;
        fragment.resultList.stopLoadMore();
    }

    @Override
    public void onComplete(Object tag, Object result) {
        BooksList list = (BooksList) result;
        if (list.getDatas() == null || list.getDatas().isEmpty()) {
            fragment.resultList.setPullLoadEnable(false);
        } else {
            fragment.resultAdapter.updateTailNews(list.getDatas());
            // queryOffset counts pages received: one step per non-empty page, none for an empty or
            // failed one.
            fragment.queryOffset++;
        }
        fragment.isLoading = false;
        fragment.resultList.stopLoadMore();
    }
}
