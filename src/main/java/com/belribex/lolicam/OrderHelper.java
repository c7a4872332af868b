package com.belribex.lolicam;

import android.os.Bundle;

public class OrderHelper {

    public static final String ORDER_NUMBER = "order_number";
    public static final String INTRODUCTION = "introduction";

    /**
     * Builds the order that is handed to the payment service, carrying the introduction that led
     * to it. Each order built counts one in {@link OrderCounter}.
     */
    public static Bundle buildOrder(String introduction) {
        int number = OrderCounter.getCount(LoliCamApplication.instance) + 1;
        PreferenceHelper.put(LoliCamApplication.instance, OrderCounter.ORDER_COUNT, number);
        Bundle order = new Bundle();
        order.putInt(ORDER_NUMBER, number);
        order.putString(INTRODUCTION, introduction);
        return order;
    }
}
