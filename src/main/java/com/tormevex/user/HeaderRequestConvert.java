package com.tormevex.user;

import com.tormevex.base.http.IHttpJsonConvert;

/**
 * A reply to a request sent with headers, as text.
 */
class HeaderRequestConvert implements IHttpJsonConvert {
    final HttpRequestManager manager;

    HeaderRequestConvert(HttpRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public Object convert(String json) {
        return json;
    }
}
