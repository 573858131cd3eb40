/*
 * Ignores the token-upload reply and always returns "ok", so the upload's outcome is never
 * examined.
 */
package com.tormevex.user;

import com.tormevex.base.http.IHttpJsonConvert;

class TokenUploadConvert implements IHttpJsonConvert {

    final LoginUserManager manager;

    TokenUploadConvert(LoginUserManager manager) {
        this.manager = manager;
    }

    @Override
    public Object convert(String response) {
        return "ok";
    }
}
