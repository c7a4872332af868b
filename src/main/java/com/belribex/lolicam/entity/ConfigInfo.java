/*
 * Holds a remote configuration document as plain data objects: a top-level record with link
 * strings, a version string and a check flag, plus nested groups for ad placements, newest sticker
 * and template ids, a paid-feature prompt, a gift entry, per-device screen sizes and show limits.
 * Gson's SerializedName annotation is imported, so these types are shaped for Gson, which by
 * default maps each JSON key to the field of the same name. Every method only reads or writes one
 * field, so there is no required call order and no validation, and any object-typed group missing
 * from the input stays null.
 */
package com.belribex.lolicam.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigInfo {
    /**
     * Each placement value inside AdSwitch is a string rather than a boolean, so callers decide
     * how to interpret it.
     */
    private AdSwitch adSwitch;
    private String shareUrl;
    private String helpUrl;
    private String latestAppVer;
    /**
     * A primitive, so a missing key leaves it false, unlike the object fields, which stay null.
     */
    private boolean appCheck;
    private StickerNew stickerNew;
    private TemplateNew templateNew;
    private ProSwitch interstitialProSwitch;
    private GiftBean gift;
    /**
     * One entry per device description; the list is null when the key is absent, so readers should
     * check before iterating.
     */
    private List<FullScreenBean> fullScreen;
    /**
     * Both counters inside are ints, so a missing key reads as 0 rather than null.
     */
    private ProShowLimit proShowLimit;

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getLatestAppVer() {
        return latestAppVer;
    }

    public void setLatestAppVer(String latestAppVer) {
        this.latestAppVer = latestAppVer;
    }

    public boolean isAppCheck() {
        return appCheck;
    }

    public void setAppCheck(boolean appCheck) {
        this.appCheck = appCheck;
    }


    public AdSwitch getAdSwitch() {
        return adSwitch;
    }

    public void setAdSwitch(AdSwitch adSwitch) {
        this.adSwitch = adSwitch;
    }

    public StickerNew getStickerNew() {
        return stickerNew;
    }

    public void setStickerNew(StickerNew stickerNew) {
        this.stickerNew = stickerNew;
    }

    public TemplateNew getTemplateNew() {
        return templateNew;
    }

    public void setTemplateNew(TemplateNew templateNew) {
        this.templateNew = templateNew;
    }

    public ProSwitch getInterstitialProSwitch() {
        return interstitialProSwitch;
    }

    public void setInterstitialProSwitch(ProSwitch interstitialProSwitch) {
        this.interstitialProSwitch = interstitialProSwitch;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public List<FullScreenBean> getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(List<FullScreenBean> fullScreen) {
        this.fullScreen = fullScreen;
    }

    public ProShowLimit getProShowLimit() {
        return proShowLimit;
    }

    public void setProShowLimit(ProShowLimit proShowLimit) {
        this.proShowLimit = proShowLimit;
    }

    /**
     * A plain pair of int counts with no logic; nothing in this type compares them against running
     * totals.
     */
    public class ProShowLimit {
        private int appLaunch;
        private int clickSave;

        public int getAppLaunch() {
            return appLaunch;
        }

        public void setAppLaunch(int appLaunch) {
            this.appLaunch = appLaunch;
        }

        public int getClickSave() {
            return clickSave;
        }

        public void setClickSave(int clickSave) {
            this.clickSave = clickSave;
        }
    }

    /**
     * Pairs a brand and model string with a width and height; any matching against the current
     * device happens outside this type.
     */
    public class FullScreenBean {
        private String brand;
        private String model;
        private int width;
        private int height;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * The only nested type declared static, so it can be created without an enclosing ConfigInfo;
     * the other nested types are inner classes tied to one.
     */
    public static class GiftBean {
        private String icon;
        private String url;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public class ProSwitch {
        /**
         * The JSON key is "switch", a reserved word in Java that cannot be a field name, so this
         * annotation maps that key onto proSwitch.
         */
        @SerializedName("switch")
        private boolean proSwitch = false;
        /**
         * Like proSwitch, starts false and keeps that value until a setter or the deserializer
         * overwrites it.
         */
        private boolean beforeSave = false;
        private String url;

        public boolean isProSwitch() {
            return proSwitch;
        }

        public void setProSwitch(boolean proSwitch) {
            this.proSwitch = proSwitch;
        }

        public boolean isBeforeSave() {
            return beforeSave;
        }

        public void setBeforeSave(boolean beforeSave) {
            this.beforeSave = beforeSave;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Carries only an id string; StickerNew below has the same shape but is a separate type, so
     * instances of one cannot be passed where the other is expected.
     */
    public class TemplateNew {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public class StickerNew {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Nine string-valued placement keys; by default Gson matches them by field name, so the JSON
     * key for the gift box entry is giftBox even though its accessors say GifBox.
     */
    public class AdSwitch {
        private String launch;
        private String homeBanner;
        private String homeGallery;
        private String quitApp;
        private String quitPicEdit;
        private String giftBox;
        private String banner;
        private String interstitial;
        private String setting;

        /**
         * Reads and writes the giftBox field despite the shorter accessor name; callers must use
         * getGifBox and setGifBox.
         */
        public String getGifBox() {
            return giftBox;
        }

        public void setGifBox(String giftBox) {
            this.giftBox = giftBox;
        }

        public String getHomeBanner() {
            return homeBanner;
        }

        public void setHomeBanner(String homeBanner) {
            this.homeBanner = homeBanner;
        }

        public String getHomeGallery() {
            return homeGallery;
        }

        public void setHomeGallery(String homeGallery) {
            this.homeGallery = homeGallery;
        }

        public String getLaunch() {
            return launch;
        }

        public void setLaunch(String launch) {
            this.launch = launch;
        }

        public String getQuitApp() {
            return quitApp;
        }

        public void setQuitApp(String quitApp) {
            this.quitApp = quitApp;
        }

        public String getQuitPicEdit() {
            return quitPicEdit;
        }

        public void setQuitPicEdit(String quitPicEdit) {
            this.quitPicEdit = quitPicEdit;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getInterstitial() {
            return interstitial;
        }

        public void setInterstitial(String interstitial) {
            this.interstitial = interstitial;
        }

        public String getSetting() {
            return setting;
        }

        public void setSetting(String setting) {
            this.setting = setting;
        }
    }
}
