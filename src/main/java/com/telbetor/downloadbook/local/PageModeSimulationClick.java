/*
 * Forwards a click on the simulation button to onPageModeClick, which maps its id to mode 0.
 */
package com.telbetor.downloadbook.local;

import android.view.View;

class PageModeSimulationClick implements View.OnClickListener {
    final PageModeDialog dialog;

    PageModeSimulationClick(PageModeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.onPageModeClick(view);
    }
}
