/*
 * Forwards a click to the dialog's onPageModeClick, which picks the mode from the clicked view's
 * id.
 */
package com.telbetor.downloadbook.local;

import android.view.View;

class PageModeCoverClick implements View.OnClickListener {
    final PageModeDialog dialog;

    PageModeCoverClick(PageModeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.onPageModeClick(view);
    }
}
