package com.belribex.lolicam;

import android.content.Context;

/**
 * The signed-in account, as the sign-in screen saved it. Each value is "" when nobody is signed in.
 */
public class LoginStateHelper {

    public static final String USER_ID = "login_user_id";
    public static final String LOGIN_TYPE = "login_type";
    public static final String USER_NAME = "login_user_name";

    /** Login type of a WeChat account; any other value is a QQ account. */
    public static final String TYPE_WECHAT = "1";
    public static final String TYPE_QQ = "2";

    public static String getUserId(Context context) {
        return PreferenceHelper.get(context).getString(USER_ID, "");
    }

    public static String getLoginType(Context context) {
        return PreferenceHelper.get(context).getString(LOGIN_TYPE, "");
    }

    public static String getUserName(Context context) {
        return PreferenceHelper.get(context).getString(USER_NAME, "");
    }
}
