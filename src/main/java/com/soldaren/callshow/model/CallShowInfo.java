/*
 * Holds the values of one callshow_config row as plain fields: phone and extra, three enable and
 * three flash booleans, and eighteen view and config strings for the info, button and content
 * areas. Values come in through the chainable setters and go out through the getters. The string
 * getters route through pick, and the boolean getters return only the plain flags. The class does
 * not read or write the database itself.
 */
package com.soldaren.callshow.model;

/**
 * One row of the callshow_config table: the global settings (phone = GLOBAL_PHONE) or one number's.
 * Each setting has a plain value plus a slot0 and a slot1 variant; the int getters pick one by SIM
 * type (0 = slot 0, 1 = slot 1, any other value = the plain one). Setters return this for chaining.
 */
public class CallShowInfo {
    /**
     * Matches the table's unique phone column, so one instance stands for one row.
     */
    private String phone;
    private String extra;
    /**
     * Unset booleans read false, not the table's unknown default.
     */
    private boolean enable;
    private boolean enableSlot0;
    private boolean enableSlot1;
    private boolean flashEnable;
    private boolean flashEnableSlot0;
    private boolean flashEnableSlot1;
    /**
     * Strings for the info area: a view and its config, each in plain, slot0 and slot1 form.
     */
    private String infoView;
    private String infoViewSlot0;
    private String infoViewSlot1;
    private String infoConfig;
    private String infoConfigSlot0;
    private String infoConfigSlot1;
    /**
     * The button area follows the same plain, slot0 and slot1 layout as the info area.
     */
    private String buttonView;
    private String buttonViewSlot0;
    private String buttonViewSlot1;
    private String buttonConfig;
    private String buttonConfigSlot0;
    private String buttonConfigSlot1;
    /**
     * The content area follows the same layout; only its plain view and config appear in toString.
     */
    private String contentView;
    private String contentViewSlot0;
    private String contentViewSlot1;
    private String contentConfig;
    private String contentConfigSlot0;
    private String contentConfigSlot1;

    /**
     * There is no fallback between variants: if only setInfoView("A") was called, getInfoView(0)
     * returns null while getInfoView(-1) returns "A".
     */
    private static String pick(int simType, String plain, String slot0, String slot1) {
        if (simType == 0) {
            // SIM type 0 takes the slot0 value even when that value is null.
            return slot0;
        } else if (simType == 1) {
            return slot1;
        }
        // Reached for every type other than 0 and 1, such as -1 or 2.
        return plain;
    }

    public String getPhone() {
        return phone;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Returns only the plain flag, whatever SIM type the call uses.
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * Like isEnable, this ignores the slot0 and slot1 flash flags.
     */
    public boolean isFlashEnable() {
        return flashEnable;
    }

    /**
     * getInfoView(1) returns infoViewSlot1, while getInfoView(5) returns infoView.
     */
    public String getInfoView(int simType) {
        return pick(simType, infoView, infoViewSlot0, infoViewSlot1);
    }

    public String getInfoConfig(int simType) {
        return pick(simType, infoConfig, infoConfigSlot0, infoConfigSlot1);
    }

    public String getButtonView(int simType) {
        return pick(simType, buttonView, buttonViewSlot0, buttonViewSlot1);
    }

    public String getButtonConfig(int simType) {
        return pick(simType, buttonConfig, buttonConfigSlot0, buttonConfigSlot1);
    }

    public String getContentView(int simType) {
        return pick(simType, contentView, contentViewSlot0, contentViewSlot1);
    }

    public String getContentConfig(int simType) {
        return pick(simType, contentConfig, contentConfigSlot0, contentConfigSlot1);
    }

    /**
     * Setters store the value as given, with no checks; null and empty strings are kept.
     */
    public CallShowInfo setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public CallShowInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Each boolean setter changes only its own variant, so setEnable(true) leaves enableSlot0 and
     * enableSlot1 as they were.
     */
    public CallShowInfo setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public CallShowInfo setEnableSlot0(boolean enableSlot0) {
        this.enableSlot0 = enableSlot0;
        return this;
    }

    public CallShowInfo setEnableSlot1(boolean enableSlot1) {
        this.enableSlot1 = enableSlot1;
        return this;
    }

    public CallShowInfo setFlashEnable(boolean flashEnable) {
        this.flashEnable = flashEnable;
        return this;
    }

    public CallShowInfo setFlashEnableSlot0(boolean flashEnableSlot0) {
        this.flashEnableSlot0 = flashEnableSlot0;
        return this;
    }

    public CallShowInfo setFlashEnableSlot1(boolean flashEnableSlot1) {
        this.flashEnableSlot1 = flashEnableSlot1;
        return this;
    }

    /**
     * Setting the plain value does not fill the slot variants; each of the three must be set on
     * its own.
     */
    public CallShowInfo setInfoView(String infoView) {
        this.infoView = infoView;
        return this;
    }

    public CallShowInfo setInfoViewSlot0(String infoViewSlot0) {
        this.infoViewSlot0 = infoViewSlot0;
        return this;
    }

    public CallShowInfo setInfoViewSlot1(String infoViewSlot1) {
        this.infoViewSlot1 = infoViewSlot1;
        return this;
    }

    public CallShowInfo setInfoConfig(String infoConfig) {
        this.infoConfig = infoConfig;
        return this;
    }

    public CallShowInfo setInfoConfigSlot0(String infoConfigSlot0) {
        this.infoConfigSlot0 = infoConfigSlot0;
        return this;
    }

    public CallShowInfo setInfoConfigSlot1(String infoConfigSlot1) {
        this.infoConfigSlot1 = infoConfigSlot1;
        return this;
    }

    public CallShowInfo setButtonView(String buttonView) {
        this.buttonView = buttonView;
        return this;
    }

    public CallShowInfo setButtonViewSlot0(String buttonViewSlot0) {
        this.buttonViewSlot0 = buttonViewSlot0;
        return this;
    }

    public CallShowInfo setButtonViewSlot1(String buttonViewSlot1) {
        this.buttonViewSlot1 = buttonViewSlot1;
        return this;
    }

    public CallShowInfo setButtonConfig(String buttonConfig) {
        this.buttonConfig = buttonConfig;
        return this;
    }

    public CallShowInfo setButtonConfigSlot0(String buttonConfigSlot0) {
        this.buttonConfigSlot0 = buttonConfigSlot0;
        return this;
    }

    public CallShowInfo setButtonConfigSlot1(String buttonConfigSlot1) {
        this.buttonConfigSlot1 = buttonConfigSlot1;
        return this;
    }

    public CallShowInfo setContentView(String contentView) {
        this.contentView = contentView;
        return this;
    }

    public CallShowInfo setContentViewSlot0(String contentViewSlot0) {
        this.contentViewSlot0 = contentViewSlot0;
        return this;
    }

    public CallShowInfo setContentViewSlot1(String contentViewSlot1) {
        this.contentViewSlot1 = contentViewSlot1;
        return this;
    }

    public CallShowInfo setContentConfig(String contentConfig) {
        this.contentConfig = contentConfig;
        return this;
    }

    public CallShowInfo setContentConfigSlot0(String contentConfigSlot0) {
        this.contentConfigSlot0 = contentConfigSlot0;
        return this;
    }

    public CallShowInfo setContentConfigSlot1(String contentConfigSlot1) {
        this.contentConfigSlot1 = contentConfigSlot1;
        return this;
    }

    @Override
    public String toString() {
        // Shows only phone, the two plain flags and the plain content view and config; slot
        // variants, extra and the info and button areas are left out.
        return "CallShowInfo{phone='" + phone + "', enable=" + enable + ", flashEnable=" + flashEnable
                + ", contentView='" + contentView + "', contentConfig='" + contentConfig + "'}";
    }
}
