/*
 * Holds the parameters of one outgoing request as immutable fields and serializes them to JSON
 * with toJson. Values come from RequestParamsBuilder through the package-private constructor. Most
 * optional values carry a has-flag, and toJson writes those keys only when the flag is set. reqId,
 * mid and uv have no flag here and are written unconditionally. Each key is written in its own try
 * block, so a failure such as a bad list element drops only that key.
 */
package alnezo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestParams {


    private static final String TAG = "ea";
    /**
     * No has-flag: 0 when setReqId was never called, and still serialized.
     */
    public final int reqId;
    /**
     * No has-flag; null when setMid was never called.
     */
    public final String mid;

    public final String imei;

    public final boolean hasImei;

    public final String imsi;

    public final boolean hasImsi;

    public final int simId;

    public final boolean hasSimId;

    public final String product;

    public final boolean hasProduct;

    public final String combo;

    public final boolean hasCombo;

    public final String ruleGroupId;

    public final boolean hasRuleGroupId;

    /**
     * Always serialized, as 0 when setUv was never called.
     */
    public final int uv;


    public final boolean debug;

    public final boolean hasDebug;

    /**
     * An empty Vector by default from the builder, and written only when hasExts is set, whether
     * by setExts or by addExt.
     */
    public final Vector exts;

    public final boolean hasExts;

    public final int netType;

    public final boolean hasNetType;

    public final TextEntry myPhoneNum;

    public final boolean hasMyPhoneNum;

    public final LocationInfo currentLocation;

    public final boolean hasCurrentLocation;

    /**
     * Expected to hold LocationInfo elements; toJson casts each one.
     */
    public final Vector historyLocations;

    public final boolean hasHistoryLocations;

    public final String clientVersion;

    public final boolean hasClientVersion;

    public final RequestReport lastReqInfo;

    public final boolean hasLastReqInfo;

    /**
     * Expected to hold RequestReport elements; toJson casts each one.
     */
    public final Vector lastReqInfos;

    public final boolean hasLastReqInfos;

    public final long qid;

    public final boolean hasQid;

    public final CallQuery phoneCallQuery;

    public final boolean hasPhoneCallQuery;

    public final UploadBatch textMessageQuery;

    public final boolean hasTextMessageQuery;

    public final Version personalizedUpgradeQuery;

    public final boolean hasPersonalizedUpgradeQuery;

    public final String jointAdapterQuery;

    public final boolean hasJointAdapterQuery;

    public final String weatherQuery;

    public final boolean hasWeatherQuery;

    public final String wifiApQuery;

    public final boolean hasWifiApQuery;


    RequestParams(final RequestParamsBuilder builder) {
        reqId = builder.reqId;
        mid = builder.mid;
        imei = builder.imei;
        hasImei = builder.hasImei;
        imsi = builder.imsi;
        hasImsi = builder.hasImsi;
        simId = builder.simId;
        hasSimId = builder.hasSimId;
        product = builder.product;
        hasProduct = builder.hasProduct;
        combo = builder.combo;
        hasCombo = builder.hasCombo;
        ruleGroupId = builder.ruleGroupId;
        hasRuleGroupId = builder.hasRuleGroupId;
        uv = builder.uv;
        debug = builder.debug;
        hasDebug = builder.hasDebug;
        exts = builder.exts;
        hasExts = builder.hasExts;
        netType = builder.netType;
        hasNetType = builder.hasNetType;
        myPhoneNum = builder.myPhoneNum;
        hasMyPhoneNum = builder.hasMyPhoneNum;
        currentLocation = builder.currentLocation;
        hasCurrentLocation = builder.hasCurrentLocation;
        historyLocations = builder.historyLocations;
        hasHistoryLocations = builder.hasHistoryLocations;
        clientVersion = builder.clientVersion;
        hasClientVersion = builder.hasClientVersion;
        lastReqInfo = builder.lastReqInfo;
        hasLastReqInfo = builder.hasLastReqInfo;
        lastReqInfos = builder.lastReqInfos;
        hasLastReqInfos = builder.hasLastReqInfos;
        qid = builder.qid;
        hasQid = builder.hasQid;
        phoneCallQuery = builder.phoneCallQuery;
        hasPhoneCallQuery = builder.hasPhoneCallQuery;
        textMessageQuery = builder.textMessageQuery;
        hasTextMessageQuery = builder.hasTextMessageQuery;
        personalizedUpgradeQuery = builder.personalizedUpgradeQuery;
        hasPersonalizedUpgradeQuery = builder.hasPersonalizedUpgradeQuery;
        jointAdapterQuery = builder.jointAdapterQuery;
        hasJointAdapterQuery = builder.hasJointAdapterQuery;
        weatherQuery = builder.weatherQuery;
        hasWeatherQuery = builder.hasWeatherQuery;
        wifiApQuery = builder.wifiApQuery;
        hasWifiApQuery = builder.hasWifiApQuery;
    }

    /**
     * Builds a fresh object from the fields. Passing null makes every block throw a
     * NullPointerException that is swallowed, so the result is an empty JSON object.
     */
    public static JSONObject toJson(final RequestParams data) {
        final JSONObject json = new JSONObject();
        // Written unconditionally, so with no setReqId call the request carries "req_id":0.
        try {
            json.put("req_id", data.reqId);
        } catch (Exception ignored) {
        }
        try {
            // A null mid leaves no mid key, because put with a null value removes the key.
            json.put("mid", data.mid);
        } catch (Exception ignored) {
        }
        try {
            if (data.hasImei) {
                json.put("imei", data.imei);
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasImsi) {
                json.put("imsi", data.imsi);
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasSimId) {
                json.put("sim_id", data.simId);
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasProduct) {
                json.put("product", data.product);
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasCombo) {
                json.put("combo", data.combo);
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasRuleGroupId) {
                json.put("rule_group_id", data.ruleGroupId);
            }
        } catch (Exception ignored) {
        }
        // Also unconditional, so uv is 0 unless setUv ran.
        try {
            json.put("uv", data.uv);
        } catch (Exception ignored) {
        }
        try {
            if (data.hasDebug) {
                json.put("debug", data.debug);
            }
        } catch (Exception ignored) {
        }
        try {
            // A flagged but null exts vector throws in the loop and drops the key; a flagged empty
            // vector writes "exts":[].
            if (data.hasExts) {
                final JSONArray array = new JSONArray();
                // Any element that is not a StringPair throws ClassCastException, and the whole
                // exts key is skipped, not just that element.
                for (final Object ext: data.exts) {
                    array.put(StringPair.toJson((StringPair) ext));
                }
                json.put("exts", array);
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasNetType) {
                json.put("net_type", data.netType);
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasMyPhoneNum) {
                json.put("my_phone_num", TextEntry.toJson(data.myPhoneNum));
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasCurrentLocation) {
                // Serialized under current_location_net_info, a key that differs from the field
                // name.
                json.put("current_location_net_info", LocationInfo.toJson(data.currentLocation));
            }
        } catch (Exception ignored) {
        }
        try {
            // Same all-or-nothing rule as exts: one element that is not a LocationInfo drops
            // history_location_net_info.
            if (data.hasHistoryLocations) {
                final JSONArray array = new JSONArray();
                for (final Object location: data.historyLocations) {
                    array.put(LocationInfo.toJson((LocationInfo) location));
                }
                json.put("history_location_net_info", array);
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasClientVersion) {
                json.put("client_version", data.clientVersion);
            }
        } catch (Exception ignored) {
        }
        try {
            // last_reqinfo and last_reqinfos are independent keys; both appear when both flags are
            // set.
            if (data.hasLastReqInfo) {
                json.put("last_reqinfo", RequestReport.toJson(data.lastReqInfo));
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasLastReqInfos) {
                final JSONArray array = new JSONArray();
                for (final Object reqInfo: data.lastReqInfos) {
                    array.put(RequestReport.toJson((RequestReport) reqInfo));
                }
                json.put("last_reqinfos", array);
            }
        } catch (Exception ignored) {
        }
        try {
            // Gated by the flag rather than by the value, so an explicitly set qid of 0 still
            // appears while an unset one does not.
            if (data.hasQid) {
                json.put("qid", data.qid);
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasPhoneCallQuery) {
                json.put("phone_call_query", CallQuery.toJson(data.phoneCallQuery));
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasTextMessageQuery) {
                json.put("text_message_query", UploadBatch.toJson(data.textMessageQuery));
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasPersonalizedUpgradeQuery) {
                json.put("personalized_upgrade_query", Version.toJson(data.personalizedUpgradeQuery));
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasJointAdapterQuery) {
                json.put("joint_adapter_query", data.jointAdapterQuery);
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasWeatherQuery) {
                json.put("weather_query", data.weatherQuery);
            }
        } catch (Exception ignored) {
        }
        try {
            if (data.hasWifiApQuery) {
                json.put("wifi_ap_query", data.wifiApQuery);
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * Entry point for building, since the RequestParamsBuilder constructor is package-private.
     */
    public static RequestParamsBuilder newBuilder() {
        return new RequestParamsBuilder();
    }

}
