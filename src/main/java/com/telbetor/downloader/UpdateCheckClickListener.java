package com.telbetor.downloader;

import android.view.View;

/**
 * This menu action only runs an update check.
 */
class HomeMenuClickListener implements View.OnClickListener {
    final ShuGeHome home;

    HomeMenuClickListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        home.checkForUpdate();
    }
}
