/*
 * Keeps a static reference to the running Application, so code without a Context, such as order
 * building, can reach one.
 */
package com.belribex.lolicam;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's Application, registered in the manifest. Screens reach it through {@link #instance}.
 */
public class LoliCamApplication extends Application {

    public static LoliCamApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until the framework calls onCreate on the Application.
        instance = this;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as unavailable.
        return info != null && info.isConnected();
    }
}
