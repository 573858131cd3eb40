/*
 * Maps the verification-code reply to "ok" on code 200, otherwise to the server's msg.
 */
package com.tormevex.user;

import com.tormevex.base.http.IHttpJsonConvert;

import org.json.JSONObject;

class SendValidCodeConvert implements IHttpJsonConvert {
    final LoginUserManager manager;

    SendValidCodeConvert(LoginUserManager manager) {
        this.manager = manager;
    }

    @Override
    public Object convert(String response) {
        String result = "发送验证码失败";
        try {
            JSONObject json = new JSONObject(response);
            // Read before code, so a reply that lacks msg or code, or is not JSON, yields the
            // fixed failure text even when code is 200.
            String msg = json.getString("msg");
            if (json.getInt("code") == 200) {
                result = "ok";
            } else {
                result = msg;
            }
        } catch (Exception e) {
            result = "发送验证码失败";
        }
        return result;
    }
}
