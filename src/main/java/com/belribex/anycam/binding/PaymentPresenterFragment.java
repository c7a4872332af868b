/*
 * Stands between the payment screen and the payment services. The screen asks for the product or
 * for a payment, and results come back to it through its Listener methods. The screen is a child
 * fragment inside the container view this fragment returns, so the two are recreated together.
 */
package com.belribex.anycam.binding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belribex.lolicam.BaseFragment;
import com.belribex.lolicam.PaymentCallbackListener;
import com.belribex.lolicam.PaymentContract;
import com.belribex.lolicam.ProductCatalog;
import com.belribex.payment.PaymentCallbackActivity;
import com.cameras.sphoto.R;

import billing.PaymentServices;

/**
 * Holds the payment screen as its child, loads the product for it and hands its orders to the
 * payment services. WeChat Pay and QQ Wallet answer through PaymentCallbackActivity, Alipay at
 * once.
 */
public class PaymentPresenterFragment extends BaseFragment implements PaymentContract.Presenter {

    /** The URI scheme of PaymentCallbackActivity in the manifest. */
    private static final String QWALLET_SCHEME = "qwalletsphoto";

    public PaymentUIFragment ui;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the child fragment manager already holds the screen, so it is reused
        // and not added a second time.
        ui = (PaymentUIFragment) getChildFragmentManager().findFragmentById(R.id.payment_container);
        if (ui == null) {
            ui = new PaymentUIFragment();
            getChildFragmentManager().beginTransaction().add(R.id.payment_container, ui).commitNow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        // The container carries the id the child was added to, so the child's view is placed
        // inside it.
        layout.setId(R.id.payment_container);
        return layout;
    }

    @Override
    public void requestProduct() {
        ProductCatalog.ProductInfo product = ProductCatalog.load(getActivity());
        // When no product can be read, no price is set and the buy button is enabled again
        // instead.
        if (product == null) {
            ui.enableBuyButton();
        } else {
            ui.setPriceInfo(product);
        }
    }

    @Override
    public void pay(int type, Bundle order) {
        ui.hidePaymentPanel();
        // Set before the payment starts, so a WeChat or QQ Wallet callback arriving through
        // PaymentCallbackListener reaches this screen; a type outside 1 to 3 does nothing more.
        PaymentCallbackListener.underWay = ui;
        switch (type) {
            case 2:
                PaymentServices.wechatPay(getActivity(), order, PaymentCallbackActivity.class);
                break;
            case 3:
                PaymentServices.qqWalletPay(getActivity(), order, QWALLET_SCHEME);
                break;
            case 1:
                Bundle answer = PaymentServices.alipay(getActivity(), order);
                ui.onPayResult(type, answer.getInt(PaymentServices.RESULT), answer.getString(PaymentServices.DESCRIPTION));
                break;
        }
    }
}
