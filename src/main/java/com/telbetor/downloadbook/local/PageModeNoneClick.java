/*
 * Forwards a click on the none button to onPageModeClick, which maps its id to mode 3.
 */
package com.telbetor.downloadbook.local;

import android.view.View;

class PageModeNoneClick implements View.OnClickListener {
    final PageModeDialog dialog;

    PageModeNoneClick(PageModeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.onPageModeClick(view);
    }
}
