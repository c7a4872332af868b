package com.belribex.lolicam;

import android.os.Bundle;

/**
 * Between the payment screen and the presenter that loads the product and starts payments.
 */
public interface PaymentContract {

    interface Presenter {
        void requestProduct();

        /**
         * @param type 1 Alipay, 2 WeChat, 3 QQ Wallet
         */
        void pay(int type, Bundle order);
    }

    interface Listener {
        /**
         * @param result 0 when paid
         */
        void onPayResult(int payType, int result, String description);

        void onPayCancel();

        void setPriceInfo(ProductCatalog.ProductInfo priceInfo);

        void hidePaymentPanel();

        void enableBuyButton();
    }
}
