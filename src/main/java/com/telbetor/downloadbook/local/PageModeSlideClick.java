/*
 * Forwards a click on the slide button to onPageModeClick, which maps its id to mode 2.
 */
package com.telbetor.downloadbook.local;

import android.view.View;

class PageModeSlideClick implements View.OnClickListener {
    final PageModeDialog dialog;

    PageModeSlideClick(PageModeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.onPageModeClick(view);
    }
}
