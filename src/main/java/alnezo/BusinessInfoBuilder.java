/*
 * Mutable builder for BusinessInfo that keeps one value and, for most fields, one has-flag. Each
 * setter stores its argument, raises the flag and returns the builder so calls chain. build then
 * hands the builder itself to the BusinessInfo constructor, which reads the package-private fields
 * and copies them by reference.
 */
package alnezo;

import java.util.Vector;

public class BusinessInfoBuilder {

    PersonalShow basicInfo;

    String name;

    String tel;

    String channel;

    String city;

    String county;

    String businessArea;

    String address;

    String starLevel;

    GeoPoint gps;

    String companyId;

    String pidUrl;

    /**
     * Starts as an empty Vector in the constructor, so a BusinessInfo built without setComments
     * still has a non-null list.
     */
    Vector comments;

    int qualityLv;

    long timestamp;

    Vector exts;

    boolean hasBasicInfo;

    boolean hasName;

    boolean hasTel;

    boolean hasChannel;

    boolean hasCity;

    boolean hasCounty;

    boolean hasBusinessArea;

    boolean hasAddress;

    boolean hasStarLevel;

    boolean hasGps;

    boolean hasCompanyId;

    boolean hasPidUrl;

    /**
     * Private, so BusinessInfo cannot copy it, and the same holds for hasExts. Only the vectors
     * themselves reach the built object.
     */
    private boolean hasComments;

    boolean hasQualityLv;

    boolean hasTimestamp;

    private boolean hasExts;


    /**
     * Package-private, so builders are obtained through BusinessInfo.newBuilder. The flags would
     * default to false anyway; the explicit assignments only make the starting state visible.
     */
    BusinessInfoBuilder() {
        comments = new Vector();
        exts = new Vector();
        hasBasicInfo = false;
        hasName = false;
        hasTel = false;
        hasChannel = false;
        hasCity = false;
        hasCounty = false;
        hasBusinessArea = false;
        hasAddress = false;
        hasStarLevel = false;
        hasGps = false;
        hasCompanyId = false;
        hasPidUrl = false;
        hasComments = false;
        hasQualityLv = false;
        hasTimestamp = false;
        hasExts = false;
    }

    /**
     * Setters accept null and still raise the flag. A flagged null string is then left out by
     * toJson, because JSONObject.put removes a key whose value is null.
     */
    public BusinessInfoBuilder setBasicInfo(final PersonalShow basicInfo) {
        this.basicInfo = basicInfo;
        this.hasBasicInfo = true;
        return this;
    }

    public BusinessInfoBuilder setTel(final String tel) {
        this.tel = tel;
        this.hasTel = true;
        return this;
    }

    public BusinessInfoBuilder setChannel(final String channel) {
        this.channel = channel;
        this.hasChannel = true;
        return this;
    }

    public BusinessInfoBuilder setCity(final String city) {
        this.city = city;
        this.hasCity = true;
        return this;
    }

    public BusinessInfoBuilder setCounty(final String county) {
        this.county = county;
        this.hasCounty = true;
        return this;
    }

    public BusinessInfoBuilder setBusinessArea(final String businessArea) {
        this.businessArea = businessArea;
        this.hasBusinessArea = true;
        return this;
    }

    public BusinessInfoBuilder setAddress(final String address) {
        this.address = address;
        this.hasAddress = true;
        return this;
    }

    public BusinessInfoBuilder setStarLevel(final String starLevel) {
        this.starLevel = starLevel;
        this.hasStarLevel = true;
        return this;
    }

    public BusinessInfoBuilder setCompanyId(final String companyId) {
        this.companyId = companyId;
        this.hasCompanyId = true;
        return this;
    }

    public BusinessInfoBuilder setPidUrl(final String pidUrl) {
        this.pidUrl = pidUrl;
        this.hasPidUrl = true;
        return this;
    }

    public BusinessInfoBuilder setName(final String name) {
        this.name = name;
        this.hasName = true;
        return this;
    }

    //以上均非多次
    public BusinessInfoBuilder setExts(final Vector exts) {
        if (!hasExts) {
            hasExts = true;
        }
        this.exts = exts;
        return this;
    }

    public BusinessInfoBuilder setGps(final GeoPoint gps) {
        this.gps = gps;
        this.hasGps = true;
        return this;
    }

    /**
     * Like setExts, keeps the caller's vector itself as comments.
     */
    public BusinessInfoBuilder setComments(final Vector comments) {
        if (!hasComments) {
            hasComments = true;
        }
        this.comments = comments;
        return this;
    }

    public BusinessInfoBuilder setQualityLv(final int qualityLv) {
        this.qualityLv = qualityLv;
        this.hasQualityLv = true;
        return this;
    }

    public BusinessInfoBuilder setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
        this.hasTimestamp = true;
        return this;
    }

    /**
     * Can be called more than once. Each call returns a new BusinessInfo, but all of them share
     * this builder's current vectors.
     */
    public BusinessInfo build() {
        return new BusinessInfo(this);
    }

}
