/*
 * Parses the profile-update reply. On code 200 it writes the new name and head image into the
 * stored user through saveLoginUser, which also refreshes UserConfig, and returns a fixed success
 * text; otherwise it returns the server's msg.
 */
package com.tormevex.user;

import com.tormevex.base.http.IHttpJsonConvert;

import org.json.JSONObject;

class ModifyUserConvert implements IHttpJsonConvert {
    final LoginUserManager manager;

    private final String headImageUrl;

    private final String nickname;

    ModifyUserConvert(LoginUserManager manager, String headImageUrl, String nickname) {
        this.manager = manager;
        this.headImageUrl = headImageUrl;
        this.nickname = nickname;
    }

    @Override
    public Object convert(String response) {
        // Returned unchanged when the response is not valid JSON or lacks a needed key.
        String result = "创建失败";

        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 200) {
                // Reloads the stored user rather than holding one, so if it was cleared in the
                // meantime the reply still counts as success but nothing is saved.
                LoginUser loginUser = LoginUserManager.getInstance().getLoginUser();
                if (loginUser != null) {
                    loginUser.setHeadImageUrl(this.headImageUrl);
                    loginUser.setNickname(this.nickname);
                    LoginUserManager.getInstance().saveLoginUser(loginUser);
                }
                result = "操作成功";
            } else {
                result = json.getString("msg");
            }
        } catch (Exception e) {
        }

        return result;
    }

}
