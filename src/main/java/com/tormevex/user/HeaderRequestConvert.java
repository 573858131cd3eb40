package com.tormevex.user;

/**
 * A reply to a request sent with headers, as text: read the same way as a plain request's.
 */
class HeaderRequestConvert extends RequestConvert {

    /**
     * This class adds nothing, so the reply text comes through unchanged.
     */
    HeaderRequestConvert(HttpRequestManager manager) {
        super(manager);
    }
}
