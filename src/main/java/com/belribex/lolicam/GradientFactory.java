/*
 * Each call hands out a new builder, so views never share one drawable.
 */
package com.belribex.lolicam;

public class GradientFactory {

    public static GradientBuilder create() {
        return new GradientBuilder();
    }
}
