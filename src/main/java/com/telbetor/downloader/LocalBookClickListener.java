/*
 * Starts FileScanActivity from the home activity with a plain intent that carries no extras.
 */
package com.telbetor.downloader;

import android.content.Intent;
import android.view.View;

import com.telbetor.downloadbook.local.FileScanActivity;

/**
 * Opens the scan for local .txt books.
 */
class LocalBookClickListener implements View.OnClickListener {
    final ShuGeHome home;

    LocalBookClickListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        // The home activity is the context, so the scan screen opens in the same task.
        home.startActivity(new Intent(home, FileScanActivity.class));
    }
}
