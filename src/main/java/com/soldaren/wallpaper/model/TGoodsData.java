/*
 * Describes one goods item with id, name, date, thumbnail, three kinds of link, a price and a new
 * flag, and passes it between Android components as a Parcelable. getRequestUrl picks which link
 * to use by a fixed priority, and getName guards against a null name. The Parcel writer and the
 * Parcel constructor follow the same field order, which both sides must keep.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.utils.StringUtils;

public class TGoodsData implements Parcelable {
    private int id;
    private String name;
    private String date;
    private String thumb;
    /**
     * Gson maps the JSON key tbk_link onto this camelCase field, and coupon_link onto couponLink
     * the same way.
     */
    @SerializedName("tbk_link")
    private String tbkLink;
    @SerializedName("coupon_link")
    private String couponLink; // 优惠券链接
    private String link;
    private double price; // 商品价格
    private boolean isnew;
    
    public TGoodsData() {
    
    }
    
    public String getCouponLink() {
        return couponLink;
    }
    
    public String getDate() {
        return date;
    }
    
    public int getId() {
        return id;
    }
    
    public String getLink() {
        return link;
    }
    
    public String getName() {
        // A null name becomes an empty string; an empty name is returned as it is.
        return (name == null) ? "" : name;
    }
    
    public double getPrice() {
        return price;
    }

    // 依次取优惠券链接、tbk链接、普通链接中第一个非空的
    public String getRequestUrl() {
        // Example: with couponLink empty, tbkLink set and link set, the result is tbkLink; with
        // all three null or empty, the result is an empty string, never null.
        if (!StringUtils.isEmpty(couponLink)) {
            return couponLink;
        } else if (!StringUtils.isEmpty(tbkLink)) {
            return tbkLink;
        } else if (!StringUtils.isEmpty(link)) {
            return link;
        }

        return "";
    }

    public String getTbkLink() {
        return tbkLink;
    }
    
    public String getThumb() {
        return thumb;
    }
    
    public boolean isIsnew() {
        return isnew;
    }
    
    public void setCouponLink(String couponLink) {
        this.couponLink = couponLink;
    }
    
    public void setDate(String date) {
        this.date = date;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setIsnew(boolean isnew) {
        this.isnew = isnew;
    }
    
    public void setLink(String link) {
        this.link = link;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setPrice(double price) {
        this.price = price;
    }

    public void setTbkLink(String tbkLink) {
        this.tbkLink = tbkLink;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.date);
        dest.writeString(this.thumb);
        dest.writeString(this.tbkLink);
        dest.writeString(this.couponLink);
        dest.writeString(this.link);
        // The price is written as a double and must be read back with readDouble at the same
        // position.
        dest.writeDouble(this.price);
        // The new flag is stored as one byte, and reading treats any nonzero value as true.
        dest.writeByte(this.isnew ? (byte) 1 : (byte) 0);
    }

    protected TGoodsData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.date = in.readString();
        this.thumb = in.readString();
        this.tbkLink = in.readString();
        this.couponLink = in.readString();
        this.link = in.readString();
        this.price = in.readDouble();
        this.isnew = in.readByte() != 0;
    }

    public static final Creator<TGoodsData> CREATOR = new Creator<TGoodsData>() {
        @Override
        public TGoodsData createFromParcel(Parcel source) {
            return new TGoodsData(source);
        }

        @Override
        public TGoodsData[] newArray(int size) {
            return new TGoodsData[size];
        }
    };
}
