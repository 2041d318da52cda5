/*
 * Mutable builder for RequestParams. Setters store a value, raise its has-flag and return this so
 * calls chain. build passes the builder to the RequestParams constructor, which copies the
 * package-private fields by reference. Fields without a setter here can be assigned only by code
 * in the same package; until then their flags stay false, so toJson omits them. The three list
 * fields start as empty Vectors.
 */
package alnezo;

import java.util.Vector;

public class RequestParamsBuilder {


    int reqId;

    /**
     * Private like hasMid and hasUv, so RequestParams never learns whether these were set and
     * serializes them unconditionally.
     */
    private boolean hasReqId;

    String mid;

    private boolean hasMid;

    String imei;

    boolean hasImei;

    String imsi;

    boolean hasImsi;

    int simId;

    boolean hasSimId;

    String product;

    boolean hasProduct;

    String combo;

    boolean hasCombo;

    String ruleGroupId;

    boolean hasRuleGroupId;

    int uv;

    private boolean hasUv;


    boolean debug;


    boolean hasDebug;


    /**
     * Shared target of setExts and addExt; how the two interact depends on call order, as
     * described at those methods.
     */
    Vector exts;

    boolean hasExts;

    int netType;

    boolean hasNetType;

    TextEntry myPhoneNum;

    boolean hasMyPhoneNum;

    LocationInfo currentLocation;

    boolean hasCurrentLocation;

    Vector historyLocations;

    boolean hasHistoryLocations;

    String clientVersion;

    boolean hasClientVersion;

    RequestReport lastReqInfo;

    boolean hasLastReqInfo;

    Vector lastReqInfos;

    boolean hasLastReqInfos;

    long qid;

    boolean hasQid;

    CallQuery phoneCallQuery;

    boolean hasPhoneCallQuery;

    UploadBatch textMessageQuery;

    boolean hasTextMessageQuery;

    Version personalizedUpgradeQuery;

    boolean hasPersonalizedUpgradeQuery;

    String jointAdapterQuery;

    boolean hasJointAdapterQuery;

    String weatherQuery;

    boolean hasWeatherQuery;

    String wifiApQuery;

    boolean hasWifiApQuery;

    /**
     * The three Vectors are created here so that addExt and toJson start from an empty list rather
     * than null.
     */
    RequestParamsBuilder() {
        hasReqId = false;
        hasMid = false;
        hasImei = false;
        hasImsi = false;
        hasSimId = false;
        hasProduct = false;
        hasCombo = false;
        hasRuleGroupId = false;
        hasUv = false;
        hasDebug = false;
        exts = new Vector();
        hasExts = false;
        hasNetType = false;
        hasMyPhoneNum = false;
        hasCurrentLocation = false;
        historyLocations = new Vector();
        hasHistoryLocations = false;
        hasClientVersion = false;
        hasLastReqInfo = false;
        lastReqInfos = new Vector();
        hasLastReqInfos = false;
        hasQid = false;
        hasPhoneCallQuery = false;
        hasTextMessageQuery = false;
        hasPersonalizedUpgradeQuery = false;
        hasJointAdapterQuery = false;
        hasWeatherQuery = false;
        hasWifiApQuery = false;
    }

    public RequestParamsBuilder setReqId(final int reqId) {
        this.reqId = reqId;
        hasReqId = true;
        return this;
    }

    public RequestParamsBuilder setImei(final String imei) {
        this.imei = imei;
        hasImei = true;
        return this;
    }

    public RequestParamsBuilder setImsi(final String imsi) {
        this.imsi = imsi;
        hasImsi = true;
        return this;
    }

    public RequestParamsBuilder setProduct(final String product) {
        this.product = product;
        hasProduct = true;
        return this;
    }

    public RequestParamsBuilder setCombo(final String combo) {
        this.combo = combo;
        hasCombo = true;
        return this;
    }

    public RequestParamsBuilder setRuleGroupId(final String ruleGroupId) {
        this.ruleGroupId = ruleGroupId;
        hasRuleGroupId = true;
        return this;
    }

    public RequestParamsBuilder setClientVersion(final String version) {
        this.clientVersion = version;
        hasClientVersion = true;
        return this;
    }

    //以上均非多次
    public RequestParamsBuilder setMid(final String mid) {
        this.mid = mid;
        hasMid = true;
        return this;
    }

    public RequestParamsBuilder setSimId(final int simId) {
        this.simId = simId;
        hasSimId = true;
        return this;
    }

    public RequestParamsBuilder setUv(final int uv) {
        this.uv = uv;
        hasUv = true;
        return this;
    }

    public RequestParamsBuilder setNetType(final int netType) {
        this.netType = netType;
        hasNetType = true;
        return this;
    }

    public RequestParamsBuilder setDebug(final boolean debug) {
        this.debug = debug;
        hasDebug = true;
        return this;
    }

    /**
     * Replaces the vector reference. Items added earlier with addExt are dropped, and a later
     * addExt appends into the caller's vector. Passing null and then calling addExt throws
     * NullPointerException.
     */
    public RequestParamsBuilder setExts(final Vector exts) {
        if (!hasExts) {
            hasExts = true;
        }
        this.exts = exts;
        return this;
    }

    /**
     * Appends to whatever vector is current. For example, addExt(a) then addExt(b) on a fresh
     * builder gives exts [a, b] and hasExts true.
     */
    public RequestParamsBuilder addExt(final StringPair item) {
        if (!hasExts) {
            hasExts = true;
        }
        exts.addElement(item);
        return this;
    }

    public RequestParamsBuilder setMyPhoneNum(final TextEntry myPhoneNum) {
        this.myPhoneNum = myPhoneNum;
        hasMyPhoneNum = true;
        return this;
    }

    public RequestParamsBuilder setCurrentLocation(final LocationInfo currentLocation) {
        this.currentLocation = currentLocation;
        hasCurrentLocation = true;
        return this;
    }

    public RequestParamsBuilder setPhoneCallQuery(final CallQuery phoneCallQuery) {
        this.phoneCallQuery = phoneCallQuery;
        hasPhoneCallQuery = true;
        return this;
    }

    /**
     * Can be called repeatedly. Every RequestParams built shares this builder's exts,
     * historyLocations and lastReqInfos vectors, so a later addExt also changes objects built
     * earlier unless setExts replaced the vector in between.
     */
    public RequestParams build() {
        return new RequestParams(this);
    }

}
