/*
 * Keeps the signed-in user as Gson JSON in the preference PREF_LOGIN_USER and drives the
 * user-account requests. The login method for each provider builds a LoginUser, saves it, then
 * uploads the device token and calls refreshUserConfig, which reads the saved record back and
 * pushes its id, name and token into LoginStats and UserConfig, so the save must come first. The
 * request methods check connectivity, build form pairs and pass them with a response converter to
 * handle; when offline they return without calling the listener. logout empties the preference,
 * which getLoginUser treats as no user.
 */
package com.tormevex.user;

import android.text.TextUtils;
import android.util.Log;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.ClientMetadata;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.Md5Util;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.stat.login.LoginStats;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserManager extends SuperDataMan {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static LoginUserManager instance;
    /**
     * An empty value in this preference means no user is stored.
     */
    public static final String PREF_LOGIN_USER = "login_user_v2";

    private LoginUserManager() {

    }

    public static synchronized LoginUserManager getInstance() {
        if (instance == null) {
            instance = new LoginUserManager();
        }
        return instance;
    }

    /**
     * Needs a stored user, because getLoginUser returns null when the preference is empty.
     */
    public void updateUserId(long uid) {
        LoginUser loginUser = getLoginUser();
        loginUser.setUserId(uid);
        savePref(PREF_LOGIN_USER, ETMan.getMananger().getGson().toJson(loginUser));
    }

    /**
     * Stores a placeholder user keyed by device identity: "imei:" plus the IMEI, or "auid:" plus
     * the auid when the IMEI is empty. Any exception leaves the stored user unchanged, and
     * UserConfig is not refreshed here.
     */
    public void saveAnonymousUser() {
        try {
            ClientMetadata clientMetadata = ClientMetadata.getInstance(ETApplication.getInstance());
            String imei = clientMetadata.getImei();
            String identifier;
            if (TextUtils.isEmpty(imei)) {
                identifier = "auid:" + clientMetadata.getAuid();
            } else {
                identifier = "imei:" + imei;
            }
            LoginUser user = new LoginUser();
            user.setOpenId(identifier);
            user.setNickname("匿名");
            user.setGender(0);
            user.setCity("");
            user.setProvince("");
            user.setLocation("");
            user.setHeadImageUrl("http://static.example/dhead.png");
            user.setUnionId("");

            savePref(PREF_LOGIN_USER, ETMan.getMananger().getGson().toJson(user));
        } catch (Exception ignored) {

        }
    }

    /**
     * Every field is read with getString, so a missing key throws, nothing is saved and the
     * exception is only printed. The location is stored with a "sina location:" prefix and unionId
     * as "unknown".
     */
    public void loginWithWeibo(String uid, String userData, String accessToken) {
        try {
            Log.i("login", "微博资料是==" + userData);
            JSONObject jsonObject = new JSONObject(userData);
            String screenName = jsonObject.getString("screen_name");
            String city = jsonObject.getString("city");
            String province = jsonObject.getString("province");
            String location = jsonObject.getString("location");
            String profileImage = jsonObject.getString("profile_image_url");
            int gender = parseGender(jsonObject.getString("gender"));

            LoginUser loginUser = new LoginUser();
            loginUser.setOpenId(uid);
            loginUser.setNickname(screenName);
            loginUser.setGender(gender);
            loginUser.setCity(city);
            loginUser.setProvince(province);
            loginUser.setLocation("sina location:" + location);
            loginUser.setHeadImageUrl(profileImage);
            loginUser.setUnionId("unknown");
            loginUser.setLoginType("weibo");
            loginUser.setAccessToken(accessToken);

            savePref(PREF_LOGIN_USER, ETMan.getMananger().getGson().toJson(loginUser));

            // Called after savePref because refreshUserConfig reads the user back from the
            // preference.
            getInstance().uploadDeviceToken();
            refreshUserConfig();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Maps the first literal to 1, the second to 0, and any other value to -1.
     */
    private int parseGender(String gender) {
        return gender.equals("男") ? 1 : gender.equals("女") ? 0 : -1;
    }

    /**
     * Uses sex as the gender number directly and country as the location. A missing key or a
     * non-numeric sex ends the method silently with nothing saved.
     */
    public void loginWithWeixin(String userData, String accessToken) {
        try {
            JSONObject jsonObject = new JSONObject(userData);
            String uid = jsonObject.getString("openid");
            String nickName = jsonObject.getString("nickname");
            int gender = jsonObject.getInt("sex");
            String city = jsonObject.getString("city");
            String province = jsonObject.getString("province");
            String location = jsonObject.getString("country");
            String headImage = jsonObject.getString("headimgurl");
            String unionId = jsonObject.getString("unionid");

            LoginUser loginUser = new LoginUser();
            loginUser.setOpenId(uid);
            loginUser.setNickname(nickName);
            loginUser.setGender(gender);
            loginUser.setCity(city);
            loginUser.setProvince(province);
            loginUser.setLocation(location);
            loginUser.setHeadImageUrl(headImage);
            loginUser.setUnionId(unionId);
            loginUser.setAccessToken(accessToken);
            loginUser.setLoginType("weixin");

            savePref(PREF_LOGIN_USER, ETMan.getMananger().getGson().toJson(loginUser));

            getInstance().uploadDeviceToken();
            refreshUserConfig();
        } catch (JSONException je) {
        }

    }

    public void loginWithQq(String uid, JSONObject jsonObject, String accessToken) {
        try {
            Log.i("user", "qq资料是==" + jsonObject.toString());
            String userName = jsonObject.getString("nickname");
            String gender = jsonObject.getString("gender");
            // Only "0" maps to 0; any other gender text, including an empty one, becomes 1.
            int userGender = "0".equals(gender) ? 0 : 1;
            String city = jsonObject.getString("city");
            String province = jsonObject.getString("province");

            String faceUrl = jsonObject.getString("figureurl_qq_2");
            // Removes every backslash left in the URL text after JSON parsing.
            faceUrl = faceUrl.replace("\\", "");


            LoginUser loginUser = new LoginUser();
            loginUser.setOpenId(uid);
            loginUser.setNickname(userName);
            loginUser.setGender(userGender);
            loginUser.setCity(city);
            loginUser.setProvince(province);
            loginUser.setLocation("unknown");
            loginUser.setHeadImageUrl(faceUrl);
            loginUser.setUnionId("unknown");
            loginUser.setLoginType("qq");
            loginUser.setAccessToken(accessToken);

            savePref(PREF_LOGIN_USER, ETMan.getMananger().getGson().toJson(loginUser));

            getInstance().uploadDeviceToken();
            refreshUserConfig();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Builds the user only from the password-login reply, with gender 0, empty city and province,
     * and the product from UserConfig; no access token is set on this record.
     */
    public void loginWithTata(String uid, String userName, String headImageUrl) {
        LoginUser loginUser = new LoginUser();
        loginUser.setOpenId(uid);
        loginUser.setNickname(userName);
        loginUser.setGender(0);
        loginUser.setCity("");
        loginUser.setProvince("");
        loginUser.setLocation("unknown");
        loginUser.setHeadImageUrl(headImageUrl);
        loginUser.setUnionId("unknown");
        loginUser.setLoginType("tata");
        loginUser.setProduct(UserConfig.product);

        savePref(PREF_LOGIN_USER, ETMan.getMananger().getGson().toJson(loginUser));

        getInstance().uploadDeviceToken();
        refreshUserConfig();
    }

    /**
     * When offline it returns without calling listener. Only name is URL-encoded here; mobile,
     * password and code are added as given. If encoding fails, the pairs added before it stay and
     * name is left out.
     */
    public void register(String mobile, String name, String password, String verifyCode, HttpModuleHandleListener listener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            List<NameValuePair> parameters = new ArrayList<>();
            try {
                parameters.add(new BasicNameValuePair("mobile", mobile));
                parameters.add(new BasicNameValuePair("validCode", verifyCode));
                parameters.add(new BasicNameValuePair("passwd", password));
                parameters.add(new BasicNameValuePair("name", URLEncoder.encode(name, "utf-8")));
            } catch (Exception ignored) {
            }

            String apiUrl = "http://api.example/userapi/api.s?h=RegUserHandler";
            handle(apiUrl, parameters, listener, new RegisterConvert(this));
        }
    }

    public void updatePassword(String mobile, String password, String verifyCode, HttpModuleHandleListener listener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            List<NameValuePair> parameters = new ArrayList<>();
            try {
                parameters.add(new BasicNameValuePair("mobile", mobile));
                parameters.add(new BasicNameValuePair("validCode", verifyCode));
                parameters.add(new BasicNameValuePair("passwd", password));
            } catch (Exception ignored) {
            }

            String apiUrl = "http://api.example/userapi/api.s?h=UpdateUserPasswdHandler";
            handle(apiUrl, parameters, listener, new PasswordUpdateConvert(this));
        }
    }

    public void sendValidCode(String mobile, HttpModuleHandleListener listener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            List<NameValuePair> parameters = new ArrayList<>();
            try {
                // The salt is the current time in milliseconds and is also sent as its own field;
                // for salt 1000 and mobile "123" the digest input is "10001232017".
                long salt = System.currentTimeMillis();
                // digest = MD5(salt + mobile + fixed suffix)
                String digest = Md5Util.MD5(salt + mobile + "2017");
                parameters.add(new BasicNameValuePair("digest", digest));
                parameters.add(new BasicNameValuePair("mobile", mobile));
                parameters.add(new BasicNameValuePair("salt", String.valueOf(salt)));
            } catch (Exception ignored) {
            }

            String apiUrl = "http://api.example/userapi/api.s?h=SendValidCodeUpdateHandler";
            handle(apiUrl, parameters, listener, new SendValidCodeConvert(this));
        }
    }

    /**
     * On success LoginTataConvert saves the user before listener sees "ok".
     */
    public void loginWithPassword(String mobile, String password, HttpModuleHandleListener listener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            List<NameValuePair> parameters = new ArrayList<>();
            try {
                parameters.add(new BasicNameValuePair("mobile", mobile));
                parameters.add(new BasicNameValuePair("passwd", password));
            } catch (Exception ignored) {
            }

            String apiUrl = "http://api.example/userapi/api.s?h=LoginTataUserHandler";
            handle(apiUrl, parameters, listener, new LoginTataConvert(this));
        }
    }

    /**
     * Sends the whole stored LoginUser object as the request parameters; with no stored user or no
     * network nothing is sent and listener is never called.
     */
    public void loginToServer(HttpModuleHandleListener listener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            LoginUser loginUser = getInstance().getLoginUser();
            if (loginUser != null) {
                String apiUrl = "http://api.example/userapi/api.s?h=LoginHandler";
                handle(apiUrl, loginUser, listener, new LoginStatusConvert(this));
            }
        }
    }

    public void modifyUserInfo(String nickName, String headImageUrl, HttpModuleHandleListener listener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            LoginUser loginUser = getInstance().getLoginUser();
            if (loginUser != null) {
                // A URL that is null or does not begin with "http" in any letter case is replaced
                // by the stored one; "https" also passes this check.
                if (headImageUrl == null || !headImageUrl.toLowerCase().startsWith("http")) {
                    headImageUrl = loginUser.getHeadImageUrl();
                }

                // An empty nickname stops here with a toast and no request, and listener is not
                // called.
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.show("用户名称不能为空");
                } else {
                    List<NameValuePair> parameters = new ArrayList<>();
                    try {
                        parameters.add(new BasicNameValuePair("uName", URLEncoder.encode(nickName, "utf-8")));
                        parameters.add(new BasicNameValuePair("uPhotoUrl", URLEncoder.encode(headImageUrl, "utf-8")));
                    } catch (UnsupportedEncodingException e) {
                    }

                    String apiUrl = "http://api.example/userapi/api.s?h=ModifyUserHandler";
                    // The converter gets the unencoded name and URL, which it stores on success.
                    handle(apiUrl, parameters, listener, new ModifyUserConvert(this, headImageUrl, nickName));
                }
            }
        }
    }

    public void saveDeviceToken(String token) {
        // The token lives in its own preference, apart from the user record, so logout keeps it.
        savePref("user_device_token", token);
    }

    public String getDeviceToken() {
        return getPref("user_device_token", "");
    }

    /**
     * Skipped when no token has been saved; the result goes to a converter and listener that
     * ignore it.
     */
    public void uploadDeviceToken() {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            String deviceToken = getDeviceToken();
            if (!TextUtils.isEmpty(deviceToken)) {
                List<NameValuePair> parameters = new ArrayList<>();
                try {
                    parameters.add(new BasicNameValuePair("deviceToken", URLEncoder.encode(deviceToken, "utf-8")));
                } catch (Exception e) {

                }

                String url = "http://api.example/userapi/api.s?h=UpdateTokenHandler";
                handle(url, parameters, new TokenUploadListener(this), new TokenUploadConvert(this));
            }
        }
    }

    /**
     * Clears UserConfig but not LoginStats; the empty preference makes getLoginUser return null.
     */
    public void logout() {
        savePref(PREF_LOGIN_USER, "");
        UserConfig.setLoginUser(null, null, null);
    }

    public void saveLoginUser(LoginUser loginUser) {
        savePref(PREF_LOGIN_USER, ETMan.getMananger().getGson().toJson(loginUser));
        refreshUserConfig();
    }

    /**
     * Deserializes a new LoginUser on each call, so changes to it last only if they are saved
     * through saveLoginUser or another save.
     */
    public LoginUser getLoginUser() {
        String userData = getPref(PREF_LOGIN_USER, "");
        return TextUtils.isEmpty(userData) ? null : ETMan.getMananger().getGson().fromJson(userData, LoginUser.class);
    }

    /**
     * Maps openId to the user id and nickname to the user name; with no stored user only
     * UserConfig is cleared.
     */
    public void refreshUserConfig() {
        LoginUser loginUser = getLoginUser();
        if (loginUser != null) {
            String userid = loginUser.getOpenId();
            String username = loginUser.getNickname();
            String accessToken = loginUser.getAccessToken();
            LoginStats.setLoginUser(username, userid, accessToken);
            UserConfig.setLoginUser(username, userid, accessToken);
        } else {
            UserConfig.setLoginUser(null, null, null);
        }
    }
}
