/*
 * STAND-IN for the WeChat Pay, QQ Wallet and Alipay billing services, which can't be had here. It
 * takes no money and answers every order "not paid"; only a test's own call to answerPaid makes it
 * answer paid. WeChat Pay and QQ Wallet answer as those apps do, by starting the app's callback
 * activity (QQ Wallet through the app's callback URI scheme); Alipay answers at once.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class PaymentServices {

    /** Keys of the result and its description, in a callback's extras or URI query. */
    public static final String RESULT = "result";
    public static final String DESCRIPTION = "description";

    public static final int PAID = 0;
    public static final int NOT_PAID = -2;
    public static final int FAILED = -1;

    private static boolean paid;

    private PaymentServices() {
    }

    /** For tests only. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void wechatPay(Context context, Bundle order, Class<? extends Activity> callbackActivity) {
        context.startActivity(new Intent(context, callbackActivity)
                .putExtra(RESULT, result())
                .putExtra(DESCRIPTION, description()));
    }

    public static void qqWalletPay(Context context, Bundle order, String callbackScheme) {
        Uri uri = new Uri.Builder().scheme(callbackScheme).authority("pay")
                .appendQueryParameter(RESULT, String.valueOf(result()))
                .appendQueryParameter(DESCRIPTION, description())
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    /** @return the result and its description, under RESULT and DESCRIPTION */
    public static Bundle alipay(Context context, Bundle order) {
        Bundle answer = new Bundle();
        answer.putInt(RESULT, result());
        answer.putString(DESCRIPTION, description());
        return answer;
    }

    private static int result() {
        return paid ? PAID : NOT_PAID;
    }

    private static String description() {
        return paid ? "paid" : "not paid";
    }
}
