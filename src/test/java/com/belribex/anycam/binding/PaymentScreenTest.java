/*
 * Drives the payment screen as a user would. A test may first sign in through BindingActivity,
 * then launches PaymentActivity with an optional introduction extra and taps the screen's own
 * views. It then checks visibility, texts, preferences and dialogs. Robolectric resets
 * preferences, toasts and dialogs between tests, so counters start fresh in each one.
 */
package com.belribex.anycam.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belribex.lolicam.ExitDialog;
import com.belribex.lolicam.PreferenceHelper;
import com.cameras.sphoto.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.belribex.lolicam.ProductCatalog.ProductInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in on the sign-in screen, as a user does. */
    static void signIn(int button) {
        // setup() runs the activity through create, start and resume, so its buttons exist; the
        // click writes the account to preferences and finishes that screen.
        Activity login = Robolectric.buildActivity(BindingActivity.class).setup().get();
        login.findViewById(button).performClick();
    }

    static ActivityController<PaymentActivity> launch(String introduction) {
        Intent intent = new Intent(app(), PaymentActivity.class);
        if (introduction != null) {
            intent.putExtra("introduction", introduction);
        }
        // setup() also resumes the payment screen, so onResume reads the login state saved by any
        // earlier signIn call.
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup();
    }

    static PaymentUIFragment screen(ActivityController<PaymentActivity> controller) {
        return controller.get().presenter.ui;
    }

    /** Lets the sheet's animations run to their end. */
    static void animate() {
        // Advances the main looper's clock by one second and runs everything that falls due, which
        // ends any animation shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Signed in, the first buy tap loads the product and the second opens the sheet. */
    static PaymentUIFragment openSheet(String introduction) {
        signIn(R.id.btn_login_wechat);
        PaymentUIFragment ui = screen(launch(introduction));
        ui.layoutProEditionGet.performClick();
        ui.layoutProEditionGet.performClick();
        animate();
        return ui;
    }

    @Test
    public void openShowsTheScreenAndCountsTheShow() {
        PaymentUIFragment ui = screen(launch(null));
        shadowOf(Looper.getMainLooper()).idle();
        // The feature list is expected to hold seven items, and at least one row must be laid out.
        assertEquals(7, ui.uiRecycle.getAdapter().getItemCount());
        assertTrue(ui.uiRecycle.getChildCount() > 0);
        assertEquals(View.VISIBLE, ui.layoutProEditionGet.getVisibility());
        assertEquals(View.VISIBLE, ui.tvLogin.getVisibility());
        assertEquals(View.INVISIBLE, ui.layoutPaymentList.getVisibility());
        // Each launch adds one to proShowCount: 1 after the first launch, 2 after the second.
        assertEquals(1, PreferenceHelper.getInt(app(), "proShowCount"));
        launch(null);
        assertEquals(2, PreferenceHelper.getInt(app(), "proShowCount"));
    }

    @Test
    public void buySignedInLoadsTheProductThenOpensTheSheet() {
        signIn(R.id.btn_login_wechat);
        PaymentUIFragment ui = screen(launch(null));
        // When signed in, the first tap loads the product and does not open the sheet, which stays
        // invisible.
        ui.layoutProEditionGet.performClick();
        // These values come from res/raw/product.json: a current price and a struck-through
        // original price, with the inner price view hidden while an original price exists.
        assertEquals("¥18", ui.priceInfo.getPrice());
        assertEquals("¥18", ui.tvProEditionPrice.getText().toString());
        assertEquals("¥30", ui.tvProEditionOriginalPrice.getText().toString());
        assertTrue((ui.tvProEditionOriginalPrice.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, ui.tvProEditionOriginalPriceInner.getVisibility());
        assertEquals("专业版（永久）", ui.panelTvProEditionTitle.getText().toString());
        assertTrue(ui.layoutProEditionGet.isEnabled());
        assertEquals(View.INVISIBLE, ui.layoutPaymentList.getVisibility());

        ui.layoutProEditionGet.performClick();
        // The second tap opens the sheet, and the WeChat Pay row is shown.
        animate();
        assertEquals(View.VISIBLE, ui.layoutPaymentList.getVisibility());
        assertEquals(View.VISIBLE, ui.layoutWxpay.getVisibility());
    }

    @Test
    public void buyWithoutNetworkOnlyShowsAToast() {
        signIn(R.id.btn_login_wechat);
        PaymentUIFragment ui = screen(launch("home"));
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow now reports no active network.
        shadowOf(manager).setActiveNetworkInfo(null);
        ui.layoutProEditionGet.performClick();
        // The tap only shows the no_network toast: no product is loaded and the button stays
        // enabled, but the introduction is still stored under pro_buy_click.
        assertEquals(app().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(ui.priceInfo);
        assertTrue(ui.layoutProEditionGet.isEnabled());
        // The tap is still counted.
        assertEquals("home", PreferenceHelper.get(app()).getString("pro_buy_click", null));
    }

    @Test
    public void priceWithoutOriginalAndPaySwitchesOff() {
        PaymentUIFragment ui = screen(launch(null));
        // An empty originPrice hides both outer price views and shows the price in the inner one;
        // each pay switch decides whether its row is visible.
        ui.setPriceInfo(new Gson().fromJson("{\"title\":\"t\",\"price\":\"¥9\",\"originPrice\":\"\","
                + "\"paySwitch\":{\"wechatPay\":false,\"qqPay\":true,\"alipay\":false}}", ProductInfo.class));
        assertEquals(View.GONE, ui.tvProEditionOriginalPrice.getVisibility());
        assertEquals(View.GONE, ui.tvProEditionPrice.getVisibility());
        assertEquals("¥9", ui.tvProEditionOriginalPriceInner.getText().toString());
        assertEquals(View.GONE, ui.layoutWxpay.getVisibility());
        assertEquals(View.VISIBLE, ui.layoutQpay.getVisibility());
        assertEquals(View.GONE, ui.layoutAlipay.getVisibility());
    }

    @Test
    public void cancelSlidesTheSheetOut() {
        PaymentUIFragment ui = openSheet(null);
        // tv_cancel_pay slides the sheet and its top bar out, and both are invisible once the
        // animation ends.
        ui.getView().findViewById(R.id.tv_cancel_pay).performClick();
        animate();
        assertEquals(View.INVISIBLE, ui.layoutPaymentList.getVisibility());
        assertEquals(View.INVISIBLE, ui.layoutPaymentListTop.getVisibility());
    }

    @Test
    public void backWithTheSheetShowingClosesNothing() {
        PaymentUIFragment ui = openSheet(null);
        // Back while the sheet is open neither finishes the activity nor shows the exit dialog.
        ui.getActivity().onBackPressed();
        assertFalse(ui.getActivity().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backShowsTheExitDialogOnceThenCloses() {
        PaymentActivity activity = launch("home").get();
        activity.onBackPressed();
        // The first back press shows the exit dialog instead of finishing, and records a fixed
        // introduction for it.
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("从付费关闭提示", PreferenceHelper.get(app()).getString("pro_introduction", null));
        // Cancel closes the dialog and finishes the screen.
        dialog.findViewById(R.id.tv_exit_cancel).performClick();
        assertTrue(activity.isFinishing());

        PaymentActivity again = launch(null).get();
        again.onBackPressed();
        // In the same test, a second screen gets no new dialog: the latest dialog is still the
        // first one, and back finishes at once.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }

    @Test
    public void cancellingTheExitDialogClosesTheScreen() {
        PaymentActivity activity = launch(null).get();
        activity.onBackPressed();
        // Cancelling the dialog without tapping a button, as a back press on it does, also
        // finishes the screen once the looper runs.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theExitDialogsBuyTapsTheBuyButton() {
        signIn(R.id.btn_login_wechat);
        PaymentUIFragment ui = screen(launch(null));
        ui.getActivity().onBackPressed();
        // Buy closes the dialog and acts like the buy button: the signed-in tap loads the product,
        // so the panel shows its price and the screen stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_buy).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("¥18", ((TextView) ui.getView().findViewById(R.id.panel_tv_pro_edition_price)).getText().toString());
        assertFalse(ui.getActivity().isFinishing());
    }

    @Test
    public void introductionIsHandedToTheScreen() {
        PaymentUIFragment ui = screen(launch("home_banner"));
        // The extra is kept on the screen and stored under pro_introduction.
        assertEquals("home_banner", ui.introduction);
        assertEquals("home_banner", PreferenceHelper.get(app()).getString("pro_introduction", null));
    }
}
