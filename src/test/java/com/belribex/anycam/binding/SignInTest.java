/*
 * Tests that the payment screen's buy button and login line send a signed-out user to
 * BindingActivity, and that after sign-in the line shows the platform, the user name and the
 * level. Sign-in completes at once, and the level is read from preferences when the screen
 * launches.
 */
package com.belribex.anycam.binding;

import android.content.Intent;

import com.belribex.lolicam.LoginStateHelper;
import com.belribex.lolicam.PreferenceWriter;
import com.belribex.lolicam.UserLevelHelper;
import com.cameras.sphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.belribex.anycam.binding.PaymentScreenTest.app;
import static com.belribex.anycam.binding.PaymentScreenTest.launch;
import static com.belribex.anycam.binding.PaymentScreenTest.screen;
import static com.belribex.anycam.binding.PaymentScreenTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void buySignedOutSignsInThenBuys() {
        ActivityController<PaymentActivity> controller = launch(null);
        PaymentUIFragment ui = screen(controller);
        // Signed out, buying shows a toast and loads no price; it starts the sign-in screen
        // instead.
        ui.layoutProEditionGet.performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(ui.priceInfo);
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), login.getComponent().getClassName());

        // The payment screen is paused while sign-in is in front, and resuming it afterwards is
        // what updates the login line.
        controller.pause();
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, login).setup().get();
        binding.findViewById(R.id.btn_login_wechat).performClick();
        assertTrue(binding.isFinishing());
        controller.resume();

        // The account name is read back from the stored login state because each sign-in creates a
        // new random name.
        String name = LoginStateHelper.getUserName(app());
        assertEquals("微信：" + name + "（免费版）", ui.tvLogin.getText().toString());
        ui.layoutProEditionGet.performClick();
        assertNotNull(ui.priceInfo);
    }

    @Test
    public void theLoginLineOpensTheSignInScreenWhenSignedOut() {
        ActivityController<PaymentActivity> controller = launch(null);
        screen(controller).tvLogin.performClick();
        assertEquals(BindingActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qqAccountAtAnotherLevelShowsQqAndPro() {
        signIn(R.id.btn_login_qq);
        // A new account starts at level "0"; writing "1" before launching makes the line show the
        // pro label.
        assertEquals("0", UserLevelHelper.getUserLevel(app()));
        PreferenceWriter.putString(app(), UserLevelHelper.USER_LEVEL, "1");
        PaymentUIFragment ui = screen(launch(null));
        assertEquals("QQ：" + LoginStateHelper.getUserName(app()) + "（专业版）", ui.tvLogin.getText().toString());
        // Signed in, the login line buys.
        ui.tvLogin.performClick();
        assertNotNull(ui.priceInfo);
    }
}
