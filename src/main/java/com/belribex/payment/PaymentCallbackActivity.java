package com.belribex.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belribex.lolicam.IntentHandlerApi;
import com.belribex.lolicam.IntentHandlerApiImpl;
import com.belribex.lolicam.PaymentCallbackHandler;
import com.belribex.lolicam.PaymentCallbackListener;
import com.belribex.lolicam.QwalletCallbackHandler;
import com.belribex.lolicam.QwalletCallbackListener;

/**
 * 支付回调中间层 Activity
 */
public class PaymentCallbackActivity extends Activity {

    public PaymentCallbackHandler defaultHandler;
    public QwalletCallbackHandler qwalletHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取当前的 Intent，并交由 handler 处理
        Intent intent = getIntent();
        handleIntent(intent);
    }

    /**
     * 在 Activity 已经存在的情况下，再次收到回调会走这个方法
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 更新当前的 Intent
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 分发处理不同渠道的回调，处理完成后马上 finish() 销毁自己
     */
    public final void handleIntent(Intent intent) {
        // A null scheme falls to the default handler, and only schemes beginning with "qwallet" go
        // to the wallet handler.
        if (intent.getScheme() != null && intent.getScheme().startsWith("qwallet")) {
            // Each handler is built once per activity instance and then reused by later
            // onNewIntent calls.
            if (qwalletHandler == null) {
                qwalletHandler = new QwalletCallbackHandler(this);
            }
            QwalletCallbackHandler handler = qwalletHandler;
            handler.api.handleIntent(intent, new QwalletCallbackListener(handler));
            finish();
        } else {
            if (defaultHandler == null) {
                defaultHandler = new PaymentCallbackHandler(this);
            }
            PaymentCallbackHandler handler = defaultHandler;
            IntentHandlerApi api = handler.api;
            // The cast below requires the default handler's api to be an IntentHandlerApiImpl, or
            // a ClassCastException is thrown.
            PaymentCallbackListener listener = new PaymentCallbackListener(handler);
            ((IntentHandlerApiImpl) api).handleIntent(intent, listener);
            finish();
        }
    }
}
