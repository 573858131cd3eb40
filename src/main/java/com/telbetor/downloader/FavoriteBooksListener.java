package com.telbetor.downloader;

import com.tormevex.base.http.HttpModuleHandleListener;

/**
 * The shelf books' latest state from the server: the shelf shows it (with update marks).
 */
class FavoriteBooksListener implements HttpModuleHandleListener {
    final MyBookShelfFragment fragment;

    FavoriteBooksListener(MyBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object tag, String msg) {
        // The spinner stops on both outcomes, even when the fragment is gone.
        fragment.swipeLayout.setRefreshing(false);
    }

    @Override
    public void onComplete(Object tag, Object result) {
        fragment.swipeLayout.setRefreshing(false);
        if (fragment.getActivity() != null) {
            // The shelf is rebuilt from the local book list, not from result.
            fragment.updateBooks(com.telbetor.downloadbook.online.novelreader.NovelReaderHelper.listBooks());
        }
    }
}
