/*
 * Opens a web screen showing the statement page bundled in the app's assets, with the title 转码声明
 * (transcoding statement).
 */
package com.telbetor.downloader;

import android.view.View;

import com.tormevex.base.ForwardHelper;

class StatementClickListener implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    StatementClickListener(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ForwardHelper.toWebActivity(this.activity, "file:///android_asset/statement.html", "转码声明");
    }
}
