/*
 * Listener for the device-token upload with empty callbacks, so both success and failure are
 * dropped without any report.
 */
package com.tormevex.user;

import com.tormevex.base.http.HttpModuleHandleListener;

class TokenUploadListener implements HttpModuleHandleListener {
    final LoginUserManager manager;

    TokenUploadListener(LoginUserManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFail(Object request, String message) {

    }

    @Override
    public void onComplete(Object request, Object result) {

    }
}
