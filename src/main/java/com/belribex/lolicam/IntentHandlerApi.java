package com.belribex.lolicam;

import android.content.Intent;

/**
 * Reads a payment app's callback Intent and hands its result to the listener.
 */
public interface IntentHandlerApi {

    void handleIntent(Intent intent, PaymentCallbackListener listener);
}
