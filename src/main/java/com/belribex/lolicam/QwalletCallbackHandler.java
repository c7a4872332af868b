package com.belribex.lolicam;

import android.app.Activity;

/**
 * Handles the QQ Wallet callbacks, which come as a "qwallet…" URI.
 */
public class QwalletCallbackHandler extends PaymentCallbackHandler {

    public QwalletCallbackHandler(Activity activity) {
        super(activity, 3);
    }
}
