/*
 * Every accessor opens the same private file, so the helpers and writers share values; missing
 * keys read as false or 0.
 */
package com.belribex.lolicam;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's one SharedPreferences file.
 */
public class PreferenceHelper {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("lolicam", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }

    /**
     * apply() saves to disk in the background but updates memory at once, so a read right after it
     * sees the new value.
     */
    public static void put(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }
}
