/*
 * Serves as the bookshelf fragment's refresh callback, but opens the home drawer from the start
 * edge, marks it open and unlocks it so it can be swiped.
 */
package com.telbetor.downloader;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

class HomeDrawerOpenListener implements MyBookShelfFragment.RefreshCallback {
    final ShuGeHome home;

    HomeDrawerOpenListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void refresh() {
        home.drawerOpen = true;
        home.drawerLayout.openDrawer(Gravity.START);
        home.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
    }
}
