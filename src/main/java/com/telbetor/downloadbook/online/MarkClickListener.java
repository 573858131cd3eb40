/*
 * Adds a bookmark through the controller and only then reloads the activity's bookmark list, so
 * the reload includes the new mark.
 */
package com.telbetor.downloadbook.online;

import android.view.View;

//加入书签的监听器
class MarkClickListener implements View.OnClickListener {
    final TxtShuGeBookBrowserActivity activity;

    MarkClickListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.txtBookController.markBook();
        activity.loadBookMarks();
    }
}
