package com.belribex.anycam.binding;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity: hosts the presenter, which holds the payment screen, and hands the
 * screen its launching Intent's "introduction", its resumes and its back presses.
 */
public class PaymentActivity extends Activity {

    private static final String PRESENTER_TAG = "payment_presenter";

    public PaymentPresenterFragment presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (PaymentPresenterFragment) getFragmentManager().findFragmentByTag(PRESENTER_TAG);
        if (presenter == null) {
            presenter = new PaymentPresenterFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, presenter, PRESENTER_TAG).commitNow();
        }
        String introduction = getIntent().getStringExtra("introduction");
        if (introduction != null) {
            presenter.ui.setIntroduction(introduction);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sign-in made on the login screen shows when the user comes back.
        presenter.ui.updateLoginInfo();
    }

    @Override
    public void onBackPressed() {
        presenter.ui.onBackPressed(true);
    }
}
