package com.belribex.lolicam;

import android.content.Context;
import android.util.Log;

/**
 * Records analytics events. The analytics service is not joined, so each event and its value are
 * written to the log.
 */
public class Analytics {

    public static final String TAG = "Analytics";

    public static void logEvent(Context context, String event, String value) {
        Log.i(TAG, event + "=" + value);
    }
}
