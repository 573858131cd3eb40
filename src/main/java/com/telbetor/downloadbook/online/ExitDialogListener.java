/*
 * Closes the reader when the dialog is confirmed; it holds no state beyond the activity it
 * finishes.
 */
package com.telbetor.downloadbook.online;

import com.tormevex.base.view.SwDialog;

/**
 * 对话框确认后结束当前页面的监听器
 */
class ExitDialogListener implements SwDialog.DialogListener {
    final TxtShuGeBookBrowserActivity activity;

    ExitDialogListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle() {
        activity.finish();
    }
}
