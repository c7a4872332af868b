package com.belribex.lolicam;

public class LogUtil {

    /**
     * Joins the parts into a builder that the caller can append to.
     */
    public static StringBuilder join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
