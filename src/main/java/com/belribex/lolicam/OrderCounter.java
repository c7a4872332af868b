package com.belribex.lolicam;

import android.content.Context;

/**
 * How many orders this install has built.
 */
public class OrderCounter {

    public static final String ORDER_COUNT = "order_count";

    public static int getCount(Context context) {
        return PreferenceHelper.getInt(context, ORDER_COUNT);
    }
}
