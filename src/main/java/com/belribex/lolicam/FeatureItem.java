package com.belribex.lolicam;

/**
 * One row of the pro feature list. An item made with no arguments is the empty row at the end.
 */
public class FeatureItem {

    public final int imageRes;
    public final String title;
    public final String description;
    /** 0 when the feature has no icon. */
    public final int iconRes;

    /**
     * @param type 0 or 1 as the payment screen passes it; nothing reads it
     */
    public FeatureItem(int imageRes, String title, String description, int iconRes, int type) {
        this.imageRes = imageRes;
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
    }

    public FeatureItem() {
        this(0, null, null, 0, 0);
    }
}
