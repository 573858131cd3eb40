/*
 * The identity converter: convert returns the reply's JSON text unchanged, so listeners get the
 * raw String, a null one included.
 */
package com.tormevex.user;

import com.tormevex.base.http.IHttpJsonConvert;

/**
 * A plain request's reply, as text.
 */
class RequestConvert implements IHttpJsonConvert {
    final HttpRequestManager manager;

    RequestConvert(HttpRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public Object convert(String json) {
        return json;
    }
}
