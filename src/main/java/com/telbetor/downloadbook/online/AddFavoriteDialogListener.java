/*
 * Confirming the add-to-shelf dialog shows a toast, hands SaveFavoriteTask to ThreadHelper.run for
 * the database write, records a favor-book stats event and closes the reader.
 */
package com.telbetor.downloadbook.online;

import com.tormevex.base.UserConfig;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.SwDialog;
import com.tormevex.stat.event.LoginStats;

import java.util.HashMap;

/**
 * 加入书架对话框的确认监听器
 */
class AddFavoriteDialogListener implements SwDialog.DialogListener {
    final TxtShuGeBookBrowserActivity activity;

    AddFavoriteDialogListener(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle() {
        ToastUtils.show("已添加到书架");
        ThreadHelper.run(new SaveFavoriteTask(this));
        // The event label joins book id and title with a hyphen, for example 12-Title, and an
        // empty map is passed as the extra data.
        LoginStats.recordEvent(activity, (UserConfig.product + "_dushu_favor_book"), activity.book.getId() + "-" + activity.book.getTitle(), new HashMap());
        activity.finish();
    }
}
