/*
 * Mutable builder for QueryResponse. Each setter stores a value, marks it present and returns this
 * for chaining, and build passes the builder to the QueryResponse constructor, which reads the
 * package-private fields. hasErrorCode and hasExts are private and never reach the built object,
 * so errorCode and exts carry no presence information there.
 */
package alnezo;

import java.util.Vector;

public class QueryResponseBuilder {

    int errorCode;

    Vector exts;

    String selfPhoneNum;

    int reqId;

    CallQueryResult phoneCallResult;

    UploadPayload textMessageResult;

    DataInfo personalizedUpgradeResult;

    String featAdapterResult;

    String weatherResult;

    String wifiApResult;

    private boolean hasErrorCode;

    private boolean hasExts;

    boolean hasSelfPhoneNum;

    boolean hasReqId;

    boolean hasPhoneCallResult;

    boolean hasTextMessageResult;

    boolean hasPersonalizedUpgradeResult;

    boolean hasFeatAdapterResult;

    boolean hasWeatherResult;

    boolean hasWifiApResult;

    /**
     * exts starts as an empty Vector, so a response built without setExts never exposes a null
     * list.
     */
    QueryResponseBuilder() {
        hasErrorCode = false;
        exts = new Vector();
        hasExts = false;
        hasSelfPhoneNum = false;
        hasReqId = false;
        hasPhoneCallResult = false;
        hasTextMessageResult = false;
        hasPersonalizedUpgradeResult = false;
        hasFeatAdapterResult = false;
        hasWeatherResult = false;
        hasWifiApResult = false;
    }

    public QueryResponseBuilder setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
        hasErrorCode = true;
        return this;
    }

    public QueryResponseBuilder setReqId(final int reqId) {
        this.reqId = reqId;
        hasReqId = true;
        return this;
    }

    public QueryResponseBuilder setWeatherResult(final String weatherResult) {
        this.weatherResult = weatherResult;
        hasWeatherResult = true;
        return this;
    }

    public QueryResponseBuilder setWifiApResult(final String wifiApResult) {
        this.wifiApResult = wifiApResult;
        hasWifiApResult = true;
        return this;
    }

    //以上为单次
    public QueryResponseBuilder setExts(final Vector exts) {
        if (!hasExts) {
            hasExts = true;
        }
        this.exts = exts;
        return this;
    }

    public QueryResponseBuilder setFeatAdapterResult(final String featAdapterResult) {
        this.featAdapterResult = featAdapterResult;
        hasFeatAdapterResult = true;
        return this;
    }

    public QueryResponseBuilder setSelfPhoneNum(final String selfPhoneNum) {
        this.selfPhoneNum = selfPhoneNum;
        hasSelfPhoneNum = true;
        return this;
    }

    public QueryResponseBuilder setPhoneCallResult(final CallQueryResult phoneCallResult) {
        this.phoneCallResult = phoneCallResult;
        hasPhoneCallResult = true;
        return this;
    }

    public QueryResponseBuilder setTextMessageResult(final UploadPayload textMessageResult) {
        this.textMessageResult = textMessageResult;
        hasTextMessageResult = true;
        return this;
    }

    public QueryResponseBuilder setPersonalizedUpgradeResult(final DataInfo personalizedUpgradeResult) {
        this.personalizedUpgradeResult = personalizedUpgradeResult;
        hasPersonalizedUpgradeResult = true;
        return this;
    }

    /**
     * Each call makes a new QueryResponse that shares this builder's current exts vector and
     * nested result objects.
     */
    public QueryResponse build() {
        return new QueryResponse(this);
    }

}
