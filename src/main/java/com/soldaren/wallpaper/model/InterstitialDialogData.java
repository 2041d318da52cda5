/*
 * Plain holder for a dialog's look: background and banner image URLs, plus the button's gradient
 * start and end colors and its text color, all kept as raw strings with no parsing or checking
 * here.
 */
package com.soldaren.wallpaper.model;

public class InterstitialDialogData {
    private String bgUrl;
    private String bannerUrl;
    /**
     * Colors stay as strings, so whoever applies them must parse them and cope with null or
     * malformed values.
     */
    private String btnStartColor;
    private String btnEndColor;
    private String btnTextColor;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getBtnEndColor() {
        return btnEndColor;
    }

    public String getBtnStartColor() {
        return btnStartColor;
    }

    public String getBtnTextColor() {
        return btnTextColor;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setBtnEndColor(String btnEndColor) {
        this.btnEndColor = btnEndColor;
    }

    public void setBtnStartColor(String btnStartColor) {
        this.btnStartColor = btnStartColor;
    }

    public void setBtnTextColor(String btnTextColor) {
        this.btnTextColor = btnTextColor;
    }
}
