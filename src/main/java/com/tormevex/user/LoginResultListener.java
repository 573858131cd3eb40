/*
 * Final step of a login: reports the server's answer to loginToServer and closes the LoginActivity
 * on every path.
 */
package com.tormevex.user;

import android.text.TextUtils;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

import java.util.Map;

class LoginResultListener implements HttpModuleHandleListener {
    final LoginActivity activity;

    LoginResultListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object request, String message) {
        ToastUtils.show("登录失败");
        // A failed server login also clears the stored user and UserConfig before the screen
        // closes.
        LoginUserManager.getInstance().logout();
        this.activity.finish();
    }

    @Override
    public void onComplete(Object request, Object result) {
        // Expects the map built by LoginStatusConvert, which holds both code and msg or neither;
        // an empty map shows no toast and only finishes.
        Map resultMap = (Map) result;
        Integer code = (Integer) resultMap.get("code");
        String msg = (String) resultMap.get("msg");
        if (code != null && code.intValue() == 200) {
            ToastUtils.show("登录成功!");
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }

        this.activity.finish();
    }
}
