package com.telbetor.downloadbook.online;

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
        // 8388611 is Gravity.START, so the drawer on the leading edge opens.
        this.activity.drawer_layout.openDrawer(8388611);
        // Lock mode 0 unlocks that drawer so it can also be swiped.
        this.activity.drawer_layout.setDrawerLockMode(0, 8388611);
        this.activity.selectBookItem(this.activity.curHtmlPage);
    }
}
