/*
 * On success it first asks the manager for a JSESSIONID value in the response headers. If one is
 * found, it writes it as the Cookie entry of the header map it was given. It then converts the
 * text and calls the module listener. On failure it forwards the url and message untouched.
 */
package com.tormevex.user;

import com.tormevex.base.http.DownloadResponse;
import com.tormevex.base.http.HttpHandleListener;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;

import java.util.Map;

/**
 * Hands a request's reply, read by the request's converter, to its listener, keeping the session cookie the server sets for
 * the next request.
 */
class RequestResultListener implements HttpHandleListener {
    final HttpRequestManager manager;
    private final HttpModuleHandleListener listener;
    private final Map<String, String> headers;
    private final IHttpJsonConvert convert;

    RequestResultListener(HttpRequestManager manager, HttpModuleHandleListener listener, Map<String, String> headers,
            IHttpJsonConvert convert) {
        this.manager = manager;
        this.listener = listener;
        this.headers = headers;
        this.convert = convert;
    }

    @Override
    public void onFail(String url, String msg) {
        listener.onFail(url, msg);
    }

    @Override
    public void onComplete(String url, DownloadResponse response, String data) {
        if (response != null) {
            // A null response, which is what DownloadResultListener sends, skips the cookie step
            // but still delivers the data.
            String session = manager.getCookieValue(response.getHeaders(), "JSESSIONID");
            if (session != null) {
                // Overwrites any earlier Cookie entry, so the map carries only the latest session:
                // a reply that sets abc leaves Cookie as JSESSIONID=abc.
                headers.put("Cookie", "JSESSIONID=" + session);
            }
        }
        // The converter runs whether or not the cookie step did anything; with RequestConvert, the
        // listener gets the text unchanged.
        listener.onComplete(url, convert.convert(data));
    }
}
