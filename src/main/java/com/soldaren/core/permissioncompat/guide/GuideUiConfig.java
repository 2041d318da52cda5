/*
 * Holds what the guide screen shows, as a chainable Parcelable. Callers fill it,
 * PermissionGuideActivity receives it as an Intent extra, and it is handed to
 * GuideView.applyConfig. Each setter returns this, so a config can be built in one expression;
 * ints left unset stay 0 and strings stay null.
 */
package com.soldaren.core.permissioncompat.guide;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

public class GuideUiConfig implements Parcelable {

    private Rect rect;
    private int type;
    /**
     * 0 means unset, and GuideView then keeps the application icon it loaded itself.
     */
    @DrawableRes
    private int iconRes;
    /**
     * Title highlight range, start inclusive and end exclusive. GuideView uses it only when 0 <=
     * start < end <= title length, so the default 0,0 leaves the title plain.
     */
    private int titleSpanStart;
    private int titleSpanEnd;
    /**
     * 0 means unset, and GuideView then falls back to its default highlight color.
     */
    @ColorInt
    private int titleSpanColor;
    private String title;
    private String appName;

    public GuideUiConfig() {
    }

    public String getAppName() {
        return appName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Rect getRect() {
        return rect;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleSpanColor() {
        return titleSpanColor;
    }

    public int getTitleSpanEnd() {
        return titleSpanEnd;
    }

    public int getTitleSpanStart() {
        return titleSpanStart;
    }

    public int getType() {
        return type;
    }

    public GuideUiConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public GuideUiConfig setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public GuideUiConfig setRect(Rect rect) {
        this.rect = rect;
        return this;
    }

    public GuideUiConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public GuideUiConfig setTitleSpanColor(@ColorInt int titleSpanColor) {
        this.titleSpanColor = titleSpanColor;
        return this;
    }

    public GuideUiConfig setTitleSpanEnd(int titleSpanEnd) {
        this.titleSpanEnd = titleSpanEnd;
        return this;
    }

    public GuideUiConfig setTitleSpanStart(int titleSpanStart) {
        this.titleSpanStart = titleSpanStart;
        return this;
    }

    public GuideUiConfig setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor exactly, because Parcel values are read back
     * by position, not by key.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.rect, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.iconRes);
        dest.writeInt(this.titleSpanStart);
        dest.writeInt(this.titleSpanEnd);
        dest.writeInt(this.titleSpanColor);
        dest.writeString(this.title);
        dest.writeString(this.appName);
    }

    protected GuideUiConfig(Parcel in) {
        // Rect's class loader lets readParcelable rebuild the Rect.
        this.rect = in.readParcelable(Rect.class.getClassLoader());
        this.type = in.readInt();
        this.iconRes = in.readInt();
        this.titleSpanStart = in.readInt();
        this.titleSpanEnd = in.readInt();
        this.titleSpanColor = in.readInt();
        this.title = in.readString();
        this.appName = in.readString();
    }

    /**
     * Used by Intent.getParcelableExtra to rebuild the config in the receiving activity.
     */
    public static final Creator<GuideUiConfig> CREATOR = new Creator<GuideUiConfig>() {
        @Override
        public GuideUiConfig createFromParcel(Parcel source) {
            return new GuideUiConfig(source);
        }

        @Override
        public GuideUiConfig[] newArray(int size) {
            return new GuideUiConfig[size];
        }
    };
}
