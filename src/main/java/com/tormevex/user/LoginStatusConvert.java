/*
 * Turns the server login response into a map holding "code" as an Integer and "msg" as a String.
 */
package com.tormevex.user;

import com.tormevex.base.http.IHttpJsonConvert;

import java.util.HashMap;

import org.json.JSONObject;

class LoginStatusConvert implements IHttpJsonConvert {

    final LoginUserManager manager;

    LoginStatusConvert(LoginUserManager manager) {
        this.manager = manager;
    }

    @Override
    public Object convert(String response) {
        HashMap result = new HashMap();

        try {
            JSONObject json = new JSONObject(response);
            // msg is read before anything is stored, so a response missing either key leaves the
            // map empty rather than half filled; parse errors are swallowed.
            String msg = json.getString("msg");
            result.put("code", json.getInt("code"));
            result.put("msg", msg);
        } catch (Exception e) {
        }
        return result;
    }
}
