/*
 * Sets the activity's isDrawLayout flag, opens the drawer at the start edge and then unlocks that
 * drawer's lock mode so it can be swiped again.
 */
package com.telbetor.downloadbook.online;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

class OpenDrawerRunnable implements Runnable {
    final TxtShuGeBookBrowserActivity activity;

    OpenDrawerRunnable(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isDrawLayout = true;
        activity.drawer_layout.openDrawer(Gravity.START);
        // 解除抽屉锁定
        activity.drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
    }
}
