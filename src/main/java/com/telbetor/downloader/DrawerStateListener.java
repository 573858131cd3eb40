/*
 * Keeps home's drawerOpen flag in step with the drawer: any slide movement, whether opening or
 * closing, sets it true, and only a completed close sets it false again.
 */
package com.telbetor.downloader;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerStateListener implements DrawerLayout.DrawerListener {
    final ShuGeHome home;

    DrawerStateListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onDrawerStateChanged(int s) {
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
        home.drawerOpen = true;
    }

    @Override
    public void onDrawerOpened(View view) {
    }

    @Override
    public void onDrawerClosed(View view) {
        home.drawerOpen = false;
    }
}
