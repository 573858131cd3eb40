/*
 * Shared string constants for the user module: cookie names, JSON field keys for user data, tags
 * for Weibo and QQ third-party logins, and Weibo settings, two of which are copied from UserConfig
 * when this class initializes.
 */
package com.tormevex.user;

import com.tormevex.base.UserConfig;

public class AuthConstants {
    public static final String APP_TAG = "DICT";
    public static final String PC_TAG = "DICT-PC";
    public static final String SESSION_COOKIE = "DICT_SESS";
    public static final String LOGIN_COOKIE = "DICT_LOGIN";

    public static final String KEY_USERNAME = "username";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_USERID = "userid";
    public static final String KEY_IMAGE_URL = "imageurl_big";
    public static final String KEY_URS_TOKEN = "urstoken";

    public static final String WEIBO_THIRD_TAG = "tsina-third";
    public static final String QQ_THIRD_TAG = "cqq-third";
    public static final String QQ_TYPE = "qq";

    /**
     * The pieces join into one comma-separated list of permission names; every piece but the last
     * ends in a comma, so no two entries run together.
     */
    public static final String WEIBO_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";
    /**
     * Copied once into a static final field, so later changes to UserConfig's field are not seen
     * here.
     */
    public static final String WEIBO_APP_KEY = UserConfig.WEIBO_APPKEY;
    public static final String WEIBO_REDIRECT_URL = UserConfig.WEIBO_CALLBACK;
}
