package com.telbetor.downloader;

/**
 * Shows the top of the fresh results once the list has them.
 */
class PostRefreshTask implements Runnable {
    final NovelQueryBookFragment fragment;

    PostRefreshTask(NovelQueryBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Runs posted, after the list has laid out the new rows.
        fragment.resultList.setSelection(0);
    }
}
