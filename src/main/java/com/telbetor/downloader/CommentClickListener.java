/*
 * Reads the shared login state: with no user id it opens the login screen, otherwise it only shows
 * a toast with the signed-in name.
 */
package com.telbetor.downloader;

import android.view.View;

import com.tormevex.base.UserConfig;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.user.LoginNavigator;

/**
 * Comments need a signed-in reader: the login screen opens first.
 */
class CommentClickListener implements View.OnClickListener {
    final ShugeBookDetailActivity activity;

    CommentClickListener(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A null id is the only sign of being signed out that this check uses.
        if (UserConfig.loginUserId == null) {
            LoginNavigator.startLogin(activity);
        } else {
            ToastUtils.show("已登录：" + UserConfig.loginUserName);
        }
    }
}
