/*
 * Click handler that toggles offline caching of the current book, but only when a network
 * connection is present; otherwise it shows a toast asking the user to check the network and try
 * again.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.data.BookCacheDataMan;
import com.tormevex.base.ETApplication;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ToastUtils;

class CacheToggleClickListener implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    CacheToggleClickListener(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            ToastUtils.show("请检查网络连接，再重试");
        } else {
            BookCacheDataMan.getBookDataMan().toggleCacheBook(this.activity.book);
        }
    }
}
