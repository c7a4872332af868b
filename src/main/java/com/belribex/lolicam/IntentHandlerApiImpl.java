package com.belribex.lolicam;

import android.content.Intent;
import android.net.Uri;

import billing.PaymentServices;

/**
 * The result and its description come in the Intent's extras, or, for a QQ Wallet callback, in
 * the query of its URI. A callback without a result counts as failed.
 */
public class IntentHandlerApiImpl implements IntentHandlerApi {

    @Override
    public void handleIntent(Intent intent, PaymentCallbackListener listener) {
        Uri uri = intent.getData();
        if (uri == null) {
            listener.onResult(intent.getIntExtra(PaymentServices.RESULT, PaymentServices.FAILED),
                    intent.getStringExtra(PaymentServices.DESCRIPTION));
        } else {
            String result = uri.getQueryParameter(PaymentServices.RESULT);
            listener.onResult(result == null ? PaymentServices.FAILED : Integer.parseInt(result),
                    uri.getQueryParameter(PaymentServices.DESCRIPTION));
        }
    }
}
