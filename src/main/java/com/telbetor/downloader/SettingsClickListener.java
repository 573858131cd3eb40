/*
 * Opens the settings screen through SettingsHelper, with the home screen as the context.
 */
package com.telbetor.downloader;

import android.view.View;

import com.tormevex.settings.SettingsHelper;

class SettingsClickListener implements View.OnClickListener {
    final ShuGeHome home;

    SettingsClickListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        SettingsHelper.openSettings(home);
    }
}
