/*
 * Passes progress changes from the controller to the activity as a MESSAGE_CHANGEPROGRESS message
 * on mHandler, so the handling runs where that handler processes messages rather than inside the
 * callback.
 */
package com.telbetor.downloadbook.online;

import android.os.Message;

/**
 * 更新进度信息的事件的处理器
 */
class ProgressPageEvent implements TxtBookController.PageEvent {
    final TxtShuGeBookBrowserActivity activity;

    ProgressPageEvent(TxtShuGeBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void changeProgress(float progress) {
        // obj carries the progress as a boxed Float.
        Message msg = new Message();
        msg.what = TxtShuGeBookBrowserActivity.MESSAGE_CHANGEPROGRESS;
        msg.obj = progress;
        activity.mHandler.sendMessage(msg);
    }
}
