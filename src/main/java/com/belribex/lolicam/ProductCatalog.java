/*
 * Gson fills the private fields by reflection, matching JSON keys to field names, so product.json
 * must use the keys title, price, originPrice and paySwitch. A missing key leaves its field null,
 * or false for a payment switch.
 */
package com.belribex.lolicam;

import android.content.Context;

import com.cameras.sphoto.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The pro edition's product, read from res/raw/product.json.
 */
public class ProductCatalog {

    /**
     * @return the product, or null when the file can't be read
     */
    public static ProductInfo load(Context context) {
        // try-with-resources closes the reader and the raw stream even when parsing throws.
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.product),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ProductInfo.class);
        } catch (IOException | JsonParseException e) {
            // Unreadable and malformed JSON both yield null, and Gson also returns null for an
            // empty file, so callers must check for null.
            return null;
        }
    }

    public static class ProductInfo {
        private String title;
        private String price;
        private String originPrice;
        /**
         * Null when the JSON has no paySwitch object.
         */
        private PaySwitches paySwitch;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginPrice() {
            return originPrice;
        }

        public PaySwitches getPaySwitch() {
            return paySwitch;
        }
    }

    /**
     * Which payment methods the sheet offers.
     */
    public static class PaySwitches {
        private boolean wechatPay;
        private boolean qqPay;
        private boolean alipay;

        public boolean isWechatPay() {
            return wechatPay;
        }

        public boolean isQqPay() {
            return qqPay;
        }

        public boolean isAlipay() {
            return alipay;
        }
    }
}
