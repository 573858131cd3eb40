/*
 * Opens the reading-history screen through BookForwardHelper, with the home screen as the starting
 * context.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.BookForwardHelper;

class HistoryClickListener implements View.OnClickListener {
    final ShuGeHome home;

    HistoryClickListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        BookForwardHelper.toHistoryReadActivity(home);
    }
}
