package com.telbetor.downloadbook.local;

import android.view.View;

/**
 * Forwards a click on the none button to the dialog's onPageModeClick.
 */
class PageModeNoneClick implements View.OnClickListener {
    final PageModeDialog dialog;

    PageModeNoneClick(PageModeDialog paramBookPageWidget) {
        dialog = paramBookPageWidget;
    }

    public void onClick(View paramView) {
        dialog.onPageModeClick(paramView);
    }
}
