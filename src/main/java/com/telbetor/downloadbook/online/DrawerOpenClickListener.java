/*
 * Opens the start drawer on click: hides the toolbar, sets isDrawLayout on the activity, unlocks
 * the drawer, and passes the current chapter index to selectBookItem.
 */
package com.telbetor.downloadbook.online;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

class DrawerOpenClickListener implements View.OnClickListener {
    final ShuGeBkBrowserActivity activity;

    DrawerOpenClickListener(ShuGeBkBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.hideToolbar();
        this.activity.isDrawLayout = true;
        this.activity.drawer_layout.openDrawer(Gravity.START);
        // Unlocks that drawer so it can also be swiped.
        this.activity.drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
        // Runs after the drawer opens, with the same zero-based curHtmlPage index the chapter tip
        // shows as number plus one.
        this.activity.selectBookItem(this.activity.curHtmlPage);
    }
}
