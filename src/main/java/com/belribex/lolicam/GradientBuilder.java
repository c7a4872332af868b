package com.belribex.lolicam;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Builds a two-colour linear gradient and sets it as a view's background.
 */
public class GradientBuilder {

    private final GradientDrawable drawable = new GradientDrawable();

    public GradientBuilder setGradient(GradientDrawable.Orientation orientation, int startColor, int endColor) {
        drawable.setOrientation(orientation);
        drawable.setColors(new int[]{startColor, endColor});
        return this;
    }

    public void applyTo(View view) {
        view.setBackground(drawable);
    }
}
