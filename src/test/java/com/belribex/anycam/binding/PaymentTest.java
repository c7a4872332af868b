/*
 * Robolectric tests that pay through each of the payment sheet's three buttons and check what
 * follows: the order count, the stored click source, the Analytics log lines, and whether the
 * payment screen finishes. Helpers shared with PaymentScreenTest open the sheet. deliver hands the
 * intent the payment service started to the callback activity, and logged searches the log.
 * PaymentServices keeps its paid answer in a static flag that lasts across tests.
 */
package com.belribex.anycam.binding;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.belribex.lolicam.OrderCounter;
import com.belribex.lolicam.PaymentCallbackListener;
import com.belribex.lolicam.PreferenceHelper;
import com.belribex.payment.PaymentCallbackActivity;
import com.cameras.sphoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import billing.PaymentServices;

import static com.belribex.anycam.binding.PaymentScreenTest.app;
import static com.belribex.anycam.binding.PaymentScreenTest.launch;
import static com.belribex.anycam.binding.PaymentScreenTest.openSheet;
import static com.belribex.anycam.binding.PaymentScreenTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * The static paid flag outlives a test, so it is reset here after every test.
     */
    @After
    public void answerUnpaid() {
        PaymentServices.answerPaid(false);
    }

    /** The payment app's answer, as the system delivers it to the callback activity. */
    static ActivityController<PaymentCallbackActivity> deliver(PaymentUIFragment ui) {
        // getNextStartedActivity removes the intent from the queue, which is why a test that looks
        // at it first uses peek.
        Intent callback = shadowOf(ui.getActivity()).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest routes the intent to the
        // callback activity, whether it is explicit (WeChat Pay) or uses the qwallet URI scheme
        // (QQ Wallet).
        ResolveInfo target = app().getPackageManager().resolveActivity(callback, 0);
        assertEquals(PaymentCallbackActivity.class.getName(), target.activityInfo.name);
        // setup runs create, start and resume, so the result is handled as it would be on a real
        // delivery.
        return Robolectric.buildActivity(PaymentCallbackActivity.class, callback).setup();
    }

    static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // The event name must come just before "=", so logged("pro_long_order_click") does not
            // match a "pro_long_order_click_new=…" line.
            if (item.msg.startsWith(event + "=")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void wechatPayUnpaidComesBackAndTheScreenStaysOpen() {
        PaymentUIFragment ui = openSheet("home");
        ui.getView().findViewById(R.id.iv_wxpay).performClick();
        // One click counts as one order, even though it ends unpaid.
        assertEquals(1, OrderCounter.getCount(app()));
        assertEquals("home", PreferenceHelper.get(app()).getString("pro_order_click", null));
        assertTrue(logged("pro_long_order_click_new"));

        ActivityController<PaymentCallbackActivity> callback = deliver(ui);
        // An unpaid answer makes the callback activity finish itself, while the payment screen
        // behind it stays open.
        assertTrue(callback.get().isFinishing());
        assertFalse(ui.getActivity().isFinishing());
        assertFalse(logged("pro_long_pay_success_new"));
    }

    @Test
    public void qqWalletPaidClosesTheScreen() {
        // This must be set before the click, because the result is written into the callback URI
        // when the order is placed.
        PaymentServices.answerPaid(true);
        PaymentUIFragment ui = openSheet(null);
        ui.getView().findViewById(R.id.iv_qpay).performClick();
        // Peek leaves the intent queued so that deliver can still take it.
        Intent callback = shadowOf(ui.getActivity()).peekNextStartedActivity();
        assertTrue(callback.getData().getScheme().startsWith("qwallet"));
        assertNotNull(deliver(ui).get().qwalletHandler);
        assertTrue(ui.getActivity().isFinishing());
        assertTrue(logged("pro_long_pay_success_new"));
    }

    @Test
    public void alipayAnswersThePresenterAtOnce() {
        PaymentUIFragment ui = openSheet(null);
        // Alipay returns its answer inside the click and starts no callback activity, so one
        // unpaid click leaves the screen open.
        ui.getView().findViewById(R.id.iv_alipay).performClick();
        assertFalse(ui.getActivity().isFinishing());
        PaymentServices.answerPaid(true);
        ui.getView().findViewById(R.id.iv_alipay).performClick();
        assertTrue(ui.getActivity().isFinishing());
        // Both clicks are counted, the unpaid one and the paid one.
        assertEquals(2, OrderCounter.getCount(app()));
    }

    @Test
    public void aPayResultRestoresTheIntroductionAfterTheExitDialog() {
        PaymentUIFragment ui = openSheet("home");
        ui.getView().findViewById(R.id.iv_alipay).performClick();
        PaymentScreenTest.animate();
        assertEquals(View.INVISIBLE, ui.layoutPaymentList.getVisibility());
        // Pressing back on the hidden list opens the exit dialog and replaces the introduction
        // with the dialog's own value.
        ui.getActivity().onBackPressed();
        assertEquals("从付费关闭提示", ui.introduction);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_buy).performClick();
        PaymentScreenTest.animate();
        ui.getView().findViewById(R.id.iv_alipay).performClick();
        // Paying again after returning through the dialog restores the source the sheet was opened
        // with.
        assertEquals("home", ui.introduction);
    }

    @Test
    public void aSecondCallbackReusesTheHandler() {
        PaymentUIFragment ui = openSheet(null);
        ui.getView().findViewById(R.id.iv_wxpay).performClick();
        ActivityController<PaymentCallbackActivity> callback = deliver(ui);
        Object handler = callback.get().defaultHandler;
        PaymentServices.answerPaid(true);
        // newIntent sends a second, paid result to the same activity instance; the handler must
        // not be rebuilt, and the paid answer closes the screen.
        callback.newIntent(new Intent().putExtra(PaymentServices.RESULT, PaymentServices.PAID));
        assertSame(handler, callback.get().defaultHandler);
        assertTrue(ui.getActivity().isFinishing());
    }

    @Test
    public void aCallbackWithoutAResultCountsAsFailed() {
        PaymentUIFragment ui = screen(launch(null));
        // No payment click happened, so the fragment awaiting the answer is set by hand.
        PaymentCallbackListener.underWay = ui;
        Robolectric.buildActivity(PaymentCallbackActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qwalletsphoto://pay"))).setup();
        Robolectric.buildActivity(PaymentCallbackActivity.class, new Intent()).setup();
        assertFalse(ui.getActivity().isFinishing());
    }
}
