/*
 * Process-wide static settings the app fills at start, plus the logged-in user. Strings start
 * empty, and the login fields start null.
 */
package com.tormevex.base;

/**
 * Product settings the app sets at start, and the logged-in user.
 */
public class UserConfig {

	/**
	 * product, verCode and CHANNEL are added by SuperDataMan to every request.
	 */
	public static String product = "";
	public static String verCode = "";
	public static String CHANNEL = "";
	public static String APP_NAME = "";
	public static int APP_LOGO_RES;
	public static String APP_LOGO_TEXT = "";
	public static String APP_UPDATE_HANDLER = "";
	public static String COMPANY_NAME = "";

	public static String QQ_APP_ID = "";
	public static String QQ_APP_KEY = "";
	public static String QQ_SCOPE = "";
	public static String WX_APP_ID = "";
	public static String WX_SECRET_KEY = "";
	public static String WEIBO_APPKEY = "";
	public static String WEIBO_CALLBACK = "";

	/**
	 * A null loginUserId means no user is logged in, and requests then carry no userId or
	 * accessToken.
	 */
	public static String loginUserName;
	public static String loginUserId;
	public static String loginToken;

	public static void setLoginUser(String name, String id, String token) {
		loginUserName = name;
		loginUserId = id;
		loginToken = token;
	}
}
