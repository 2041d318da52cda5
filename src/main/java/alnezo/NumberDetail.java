/*
 * Copies a BusinessInfo into final fields and wraps its basic info in a NumberSummary when that
 * info is present. The accessors read through that summary and return fixed defaults when it is
 * absent.
 */
package alnezo;

import java.util.Vector;

public class NumberDetail {
    public final long updatedAt;

    public final NumberSummary summary;
    public final String remark;
    public final String name;
    public final String avatar;
    public final String logo;
    public final String tel;
    public final String weixin;
    public final String weibo;
    public final String website;

    public final String address;
    public final String email;
    public final GeoPoint tier;

    @Deprecated
    public final Vector legacyItems;
    @Deprecated
    public final Vector legacyTags;

    public final int status;


    /**
     * Each field takes the source field assigned below, which often has another name: avatar takes
     * tel, tel takes city, logo takes channel, weixin takes county. Trace values through this
     * mapping rather than through the names. The summary is built only when hasBasicInfo is set
     * and basicInfo is non-null.
     */
    public NumberDetail(BusinessInfo businessInfo) {
        if (businessInfo.hasBasicInfo && businessInfo.basicInfo != null) {
            summary = new NumberSummary(businessInfo.basicInfo);
        } else {
            summary = null;
        }
        remark = businessInfo.pidUrl;
        name = businessInfo.name;
        avatar = businessInfo.tel;
        logo = businessInfo.channel;
        tel = businessInfo.city;
        weixin = businessInfo.county;
        weibo = businessInfo.businessArea;
        website = businessInfo.address;

        address = businessInfo.starLevel;
        email = businessInfo.companyId;
        tier = businessInfo.gps;
        legacyTags = businessInfo.comments;
        status = businessInfo.qualityLv;
        updatedAt = businessInfo.timestamp;
        legacyItems = businessInfo.exts;
    }

    public Vector<UpdateInfo> getItems() {
        if (summary != null) {
            return summary.items;
        }
        return null;
    }

    /**
     * Without a summary the accessors return null, 0, null and false. getFirstLabelText therefore
     * yields null here, but "" from NumberSummary when a summary exists with no label.
     */
    public long getFirstItemValue() {
        if (summary != null) {
            return summary.getFirstItemValue();
        }
        return 0;
    }

    public String getFirstLabelText() {
        if (summary != null) {
            return summary.getFirstLabelText();
        }
        return null;
    }

    public boolean isVerified() {
        if (summary != null) {
            return summary.verified;
        }
        return false;
    }
}
