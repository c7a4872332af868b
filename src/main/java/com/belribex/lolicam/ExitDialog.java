/*
 * The texts given to the constructor are applied only in onCreate, when the dialog is first shown.
 * A tap is then routed by view id: the buy view goes to buyListener and any other view to
 * cancelListener.
 */
package com.belribex.lolicam;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cameras.sphoto.R;

/**
 * Asks a user who leaves the payment screen whether to buy after all. Each button closes the
 * dialog, then runs its listener.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    /**
     * Both listeners must be set before a button is tapped, because onClick calls them without a
     * null check.
     */
    public View.OnClickListener buyListener;
    public View.OnClickListener cancelListener;

    private final String title, message, cancel, buy;

    public ExitDialog(Context context, String title, String message, String cancel, String buy) {
        super(context);
        this.title = title;
        this.message = message;
        this.cancel = cancel;
        this.buy = buy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, since the framework refuses window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        ((TextView) findViewById(R.id.tv_exit_title)).setText(title);
        ((TextView) findViewById(R.id.tv_exit_message)).setText(message);
        TextView cancelView = findViewById(R.id.tv_exit_cancel);
        cancelView.setText(cancel);
        cancelView.setOnClickListener(this);
        TextView buyView = findViewById(R.id.tv_exit_buy);
        buyView.setText(buy);
        buyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already closing when the listener runs, for example
        // when cancel finishes the activity.
        dismiss();
        if (v.getId() == R.id.tv_exit_buy) {
            buyListener.onClick(v);
        } else {
            cancelListener.onClick(v);
        }
    }
}
