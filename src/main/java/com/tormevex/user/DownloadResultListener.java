/*
 * Adapts an HttpTaskListener to an HttpHandleListener. A successful ResponseObject is turned back
 * into JSON with the shared Gson and passed on with a null response, and a failure forwards only
 * its message.
 */
package com.tormevex.user;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpHandleListener;
import com.tormevex.base.http.HttpTaskListener;
import com.tormevex.base.http.ResponseObject;

/**
 * Hands a {code, msg, contents} reply on as its JSON text.
 */
class DownloadResultListener implements HttpTaskListener {
    final HttpRequestManager manager;
    private final HttpHandleListener listener;

    DownloadResultListener(HttpRequestManager manager, HttpHandleListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String url, ResponseObject responseObject) {
        // With a null response, a receiver such as RequestResultListener skips anything it would
        // read from headers, its cookie step included.
        listener.onComplete(url, null, ETMan.getMananger().getGson().toJson(responseObject));
    }

    @Override
    public void onFail(Exception e, String msg) {
        // The exception is dropped and an empty string is sent in place of the url.
        listener.onFail("", msg);
    }

    @Override
    public void onPreExecute() {
    }
}
