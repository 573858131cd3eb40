/*
 * Closes the home screen's drawers and clears home's drawerOpen flag first, so the flag is already
 * false while the close animation runs.
 */
package com.telbetor.downloader;

import android.view.View;

class DrawerCloseClickListener implements View.OnClickListener {
    final ShuGeHome home;

    DrawerCloseClickListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        home.drawerOpen = false;
        home.drawerLayout.closeDrawers();
    }
}
