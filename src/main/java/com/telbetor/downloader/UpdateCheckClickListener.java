package com.telbetor.downloader;

import android.view.View;

/**
 * The drawer's update item: runs an update check.
 */
class UpdateCheckClickListener implements View.OnClickListener {
    final ShuGeHome home;

    UpdateCheckClickListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        // Each tap starts its own check; nothing here holds back repeated taps.
        home.checkForUpdate();
    }
}
