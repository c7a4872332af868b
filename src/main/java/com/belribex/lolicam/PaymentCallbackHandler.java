package com.belribex.lolicam;

import android.app.Activity;

/**
 * Handles the WeChat Pay callbacks that reach the payment callback activity.
 */
public class PaymentCallbackHandler {

    public final IntentHandlerApi api = new IntentHandlerApiImpl();
    /** The payment type whose results this handler receives, as PaymentContract.Presenter.pay names it. */
    public final int payType;

    public PaymentCallbackHandler(Activity activity) {
        this(activity, 2);
    }

    protected PaymentCallbackHandler(Activity activity, int payType) {
        this.payType = payType;
    }
}
