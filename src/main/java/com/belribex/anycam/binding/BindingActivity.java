/*
 * Lets the user sign in with one of two buttons, writes the returned account's id, name and level
 * plus a login type into the shared preferences, then closes. Other screens learn of the sign-in
 * only by reading those keys again, as the payment screen does when it resumes.
 */
package com.belribex.anycam.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belribex.lolicam.LoginStateHelper;
import com.belribex.lolicam.PreferenceWriter;
import com.belribex.lolicam.UserLevelHelper;
import com.cameras.sphoto.R;

import signin.SignInServices;

/**
 * The sign-in screen: the user picks QQ or WeChat, is signed in there, and the account is saved
 * where LoginStateHelper and UserLevelHelper read it.
 */
public class BindingActivity extends Activity implements View.OnClickListener {

    /**
     * Opens this screen over the given activity; the result comes back through preferences, not as
     * an activity result.
     */
    public static void startLogin(Activity activity) {
        activity.startActivity(new Intent(activity, BindingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SignInServices.Account account;
        String loginType;
        // Any view other than the WeChat button, including the QQ button, takes the QQ branch.
        switch (v.getId()) {
            case R.id.btn_login_wechat:
                account = SignInServices.signIn(SignInServices.WECHAT);
                loginType = LoginStateHelper.TYPE_WECHAT;
                break;
            default:
                account = SignInServices.signIn(SignInServices.QQ);
                loginType = LoginStateHelper.TYPE_QQ;
                break;
        }
        // All four values are written before finish(), so the screen that resumes next reads the
        // new account.
        PreferenceWriter.putString(this, LoginStateHelper.USER_ID, account.id);
        PreferenceWriter.putString(this, LoginStateHelper.LOGIN_TYPE, loginType);
        PreferenceWriter.putString(this, LoginStateHelper.USER_NAME, account.name);
        PreferenceWriter.putString(this, UserLevelHelper.USER_LEVEL, account.level);
        finish();
    }
}
