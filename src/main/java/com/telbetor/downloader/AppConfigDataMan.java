/*
 * Lazily created singleton that keeps a first-run flag in the preferences it inherits from
 * SuperDataMan; getInstance is synchronized, so concurrent first calls build only one instance.
 */
package com.telbetor.downloader;

import com.tormevex.base.http.SuperDataMan;

public class AppConfigDataMan extends SuperDataMan {
    private static AppConfigDataMan instance = null;

    private AppConfigDataMan() {
    }

    public static synchronized AppConfigDataMan getInstance() {
        if (instance == null) {
            instance = new AppConfigDataMan();
        }
        return instance;
    }

    public boolean isFirstRun() {
        // A missing preference defaults to "0", so the app counts as on its first run until
        // markFirstRunDone stores "1".
        return "0".equalsIgnoreCase(getPref("app_config_first", "0"));
    }

    public void markFirstRunDone() {
        savePref("app_config_first", "1");
    }
}
