/*
 * Builds a position tip from the activity's reading state: chapter number out of htmlSize, page
 * out of the web view's total pages, plus the current chapter's title.
 */
package com.telbetor.downloadbook.online;

import android.view.View;

import com.tormevex.base.util.ToastUtils;

class ChapterInfoClickListener implements View.OnClickListener {
    final ShuGeBkBrowserActivity activity;

    ChapterInfoClickListener(ShuGeBkBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // curHtmlPage is zero-based, so index 0 with htmlSize 12 shows as 1/12.
        String chapterNum = "\u7b2c" + (this.activity.curHtmlPage + 1) + "/" + this.activity.htmlSize + "\u7ae0";
        // curPage plus 1.0 is truncated to int, so a curPage of 2.0 shows as page 3.
        String chapterPage = ((int) (this.activity.curPage + 1.0d)) + "/" + this.activity.mWebView.getTotalPage() + "页    ";
        String position = chapterNum + "-" + chapterPage;
        String title = this.activity.book.chapterTitle(this.activity.curHtmlPage);
        // No tip is shown without a title, but bookmarks still reload.
        if (title != null) {
            ToastUtils.showTip(this.activity, position + title);
        }
        this.activity.loadBookMarks();
    }
}
