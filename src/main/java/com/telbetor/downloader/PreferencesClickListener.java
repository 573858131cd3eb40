/*
 * Opens the preferences screen through SettingsHelper, with the home screen as the context.
 */
package com.telbetor.downloader;

import android.view.View;

import com.tormevex.settings.SettingsHelper;

class PreferencesClickListener implements View.OnClickListener {
    final ShuGeHome home;

    PreferencesClickListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        SettingsHelper.openPreferences(home);
    }
}
