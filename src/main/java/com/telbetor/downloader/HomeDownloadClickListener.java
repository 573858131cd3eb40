/*
 * Opens the download screen through BookForwardHelper, with the home screen as the starting
 * context.
 */
package com.telbetor.downloader;

import android.view.View;

import com.telbetor.downloadbook.online.BookForwardHelper;

class HomeDownloadClickListener implements View.OnClickListener {
    final ShuGeHome home;

    HomeDownloadClickListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        BookForwardHelper.toDownloadActivity(home);
    }
}
