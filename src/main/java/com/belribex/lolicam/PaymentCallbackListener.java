package com.belribex.lolicam;

/**
 * Hands a callback's result, with its handler's payment type, to the screen whose payment is under
 * way.
 */
public class PaymentCallbackListener {

    /** Set by the presenter when it starts a payment. */
    public static PaymentContract.Listener underWay;

    public final PaymentCallbackHandler handler;

    public PaymentCallbackListener(PaymentCallbackHandler handler) {
        this.handler = handler;
    }

    public void onResult(int result, String description) {
        if (underWay != null) {
            underWay.onPayResult(handler.payType, result, description);
        }
    }
}
