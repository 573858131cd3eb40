/*
 * Parses the password-login reply and, on success, stores the user through loginWithTata before
 * the listener runs, returning "ok"; otherwise it returns the server's msg or a fixed failure
 * text.
 */
package com.tormevex.user;

import android.text.TextUtils;

import com.tormevex.base.http.IHttpJsonConvert;

import org.json.JSONObject;

class LoginTataConvert implements IHttpJsonConvert {

    final LoginUserManager manager;

    LoginTataConvert(LoginUserManager manager) {
        this.manager = manager;
    }

    @Override
    public Object convert(String response) {
        String result = "登录失败";
        try {
            JSONObject json = new JSONObject(response);
            result = json.getString("msg");
            if (json.getInt("code") == 200) {
                String openId = json.getString("openId");
                String name = json.getString("name");
                String headImgUrl = json.getString("headImgUrl");
                // With code 200 but an empty openId nothing is stored, and the server's msg is
                // returned instead of "ok".
                if (!TextUtils.isEmpty(openId)) {
                    this.manager.loginWithTata(openId, name, headImgUrl);
                    result = "ok";
                }
            }
        } catch (Exception e) {
            // Any missing key or malformed JSON yields the fixed failure text.
            result = "登录失败";
        }
        return result;
    }
}
