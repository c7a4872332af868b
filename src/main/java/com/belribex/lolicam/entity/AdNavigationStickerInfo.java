/*
 * A plain data holder for one sticker entry, with four string fields and matching getters and
 * setters; it does no parsing, checking or conversion of its own.
 */
package com.belribex.lolicam.entity;

public class AdNavigationStickerInfo {
    private String fileType;
    /**
     * Kept as a string rather than a boolean, so what counts as free depends on how callers
     * compare the value.
     */
    private String free;
    private String stickerId;
    private String image;

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
