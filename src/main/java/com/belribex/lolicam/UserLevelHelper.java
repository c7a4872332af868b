package com.belribex.lolicam;

import android.content.Context;

public class UserLevelHelper {

    public static final String USER_LEVEL = "user_level";

    /**
     * The signed-in account's level: "0" (free) unless the account has another.
     */
    public static String getUserLevel(Context context) {
        return PreferenceHelper.get(context).getString(USER_LEVEL, "0");
    }
}
