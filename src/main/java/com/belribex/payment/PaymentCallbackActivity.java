/*
 * Receives payment callback intents and sends each one to one of two handlers, chosen by the
 * intent's URI scheme, then closes itself. Each handler is created on first use and kept in a
 * field, so a later intent delivered through onNewIntent reuses it.
 */
package com.belribex.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belribex.lolicam.PaymentCallbackHandler;
import com.belribex.lolicam.PaymentCallbackListener;
import com.belribex.lolicam.QwalletCallbackHandler;
import com.belribex.lolicam.QwalletCallbackListener;

/**
 * 支付回调中间层 Activity
 */
public class PaymentCallbackActivity extends Activity {

    /**
     * Null until the first intent that takes the non-qwallet branch.
     */
    public PaymentCallbackHandler defaultHandler;
    public QwalletCallbackHandler qwalletHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取当前的 Intent，并交由 handler 处理
        handleIntent(getIntent());
    }

    /**
     * 在 Activity 已经存在的情况下，再次收到回调会走这个方法
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 更新当前的 Intent
        setIntent(intent);
        // Calls setIntent first so that getIntent returns this callback rather than the intent
        // that launched the activity.
        handleIntent(intent);
    }

    /**
     * 分发处理不同渠道的回调，处理完成后马上 finish() 销毁自己
     */
    public final void handleIntent(Intent intent) {
        // A null scheme takes the default branch. The prefix check is case-sensitive.
        if (intent.getScheme() != null && intent.getScheme().startsWith("qwallet")) {
            if (qwalletHandler == null) {
                qwalletHandler = new QwalletCallbackHandler(this);
            }
            qwalletHandler.api.handleIntent(intent, new QwalletCallbackListener(qwalletHandler));
            // The activity finishes straight after dispatch in both branches, so it shows no
            // screen of its own.
            finish();
        } else {
            if (defaultHandler == null) {
                defaultHandler = new PaymentCallbackHandler(this);
            }
            defaultHandler.api.handleIntent(intent, new PaymentCallbackListener(defaultHandler));
            finish();
        }
    }
}
