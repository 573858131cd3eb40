/*
 * Routes page widget gestures to the activity: a center tap toggles the reading settings according
 * to isShow, page turns return the activity's Boolean results, and cancel asks the controller to
 * cancel the page turn.
 */
package com.telbetor.downloadbook.online;

import com.telbetor.downloadbook.local.PageWidget;

/**
 * 左右点击触发翻页
 */
class PageTouchListener implements PageWidget.PageListener {
    final TxtShuGeBookBrowserActivity activity;

    PageTouchListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void center() {
        if (activity.isShow) {
            activity.hideReadSetting();
        } else {
            activity.showReadSetting();
        }
    }

    @Override
    public Boolean prePage() {
        return activity._prePage();
    }

    @Override
    public Boolean nextPage() {
        return activity._nextPage();
    }

    @Override
    public void cancel() {
        activity.txtBookController.cancelPage();
    }
}
