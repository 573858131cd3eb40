/*
 * Handles the password-login reply: on "ok" it shows a toast and chains to loginToServer with a
 * LoginResultListener, which later closes the activity; any other result is shown as a toast and
 * the screen stays open.
 */
package com.tormevex.user;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

class LoginToastListener implements HttpModuleHandleListener {
    final LoginActivity activity;

    LoginToastListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object request, String message) {
        ToastUtils.show("登录失败");
    }

    @Override
    public void onComplete(Object request, Object result) {
        String message = (String) result;
        // Case-insensitive match against the marker that LoginTataConvert returns on success.
        if ("ok".equalsIgnoreCase(message)) {
            ToastUtils.show("登录成功");
            LoginUserManager.getInstance().loginToServer(new LoginResultListener(activity));
        } else {
            ToastUtils.show(message);
        }
    }
}
