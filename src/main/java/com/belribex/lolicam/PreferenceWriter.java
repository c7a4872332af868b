package com.belribex.lolicam;

import android.content.Context;

/**
 * Writes text values to the preferences that {@link PreferenceHelper} reads.
 */
public class PreferenceWriter {

    public static void putString(Context context, String key, String value) {
        PreferenceHelper.get(context).edit().putString(key, value).apply();
    }
}
