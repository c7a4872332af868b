/*
 * Accepts only a QwalletCallbackHandler, so every result it passes on carries payment type 3.
 */
package com.belribex.lolicam;

public class QwalletCallbackListener extends PaymentCallbackListener {

    public QwalletCallbackListener(QwalletCallbackHandler handler) {
        super(handler);
    }
}
