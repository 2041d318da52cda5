/*
 * Holds a decoded query response as immutable fields, most optional values paired with a has-flag.
 * fromBytes turns raw bytes into a JSON object and reads each known key into a
 * QueryResponseBuilder in its own try block, so a missing or mistyped key leaves only that field
 * unset. Nested results are parsed by their own fromJson methods. build then passes the builder to
 * the package-private constructor.
 */
package alnezo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK输出SDK查询结果
 */
public class QueryResponse {

    private static final String TAG = "ed";

    /**
     * Has no has-flag: 0 means an explicit zero, a missing error_code or an error_code that could
     * not be read as an int.
     */
    public final int errorCode;

    /**
     * Empty rather than null when the response had no exts, since the builder starts with an empty
     * Vector.
     */
    public final Vector exts;

    public final String selfPhoneNum;

    public final boolean hasSelfPhoneNum;

    public final int reqId;

    public final boolean hasReqId;

    public final CallQueryResult phoneCallResult;

    public final boolean hasPhoneCallResult;

    public final UploadPayload textMessageResult;

    public final boolean hasTextMessageResult;

    public final DataInfo personalizedUpgradeResult;

    public final boolean hasPersonalizedUpgradeResult;

    public final String featAdapterResult;

    public final boolean hasFeatAdapterResult;

    public final String weatherResult;

    public final boolean hasWeatherResult;

    public final String wifiApResult;

    public final boolean hasWifiApResult;

    QueryResponse(QueryResponseBuilder builder) {
        errorCode = builder.errorCode;
        exts = builder.exts;
        selfPhoneNum = builder.selfPhoneNum;
        hasSelfPhoneNum = builder.hasSelfPhoneNum;
        reqId = builder.reqId;
        hasReqId = builder.hasReqId;
        phoneCallResult = builder.phoneCallResult;
        hasPhoneCallResult = builder.hasPhoneCallResult;
        textMessageResult = builder.textMessageResult;
        hasTextMessageResult = builder.hasTextMessageResult;
        personalizedUpgradeResult = builder.personalizedUpgradeResult;
        hasPersonalizedUpgradeResult = builder.hasPersonalizedUpgradeResult;
        featAdapterResult = builder.featAdapterResult;
        hasFeatAdapterResult = builder.hasFeatAdapterResult;
        weatherResult = builder.weatherResult;
        hasWeatherResult = builder.hasWeatherResult;
        wifiApResult = builder.wifiApResult;
        hasWifiApResult = builder.hasWifiApResult;
    }

    /**
     * Returns null only for null or empty input; any other bytes yield a response, even if they
     * are not JSON.
     */
    public static QueryResponse fromBytes(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return null;
        }
        // Uses the platform default charset, as the String(byte[]) constructor does.
        String jsonStr = new String(bytes);
        final QueryResponseBuilder rb = QueryResponse.newBuilder();
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            // Malformed JSON falls back to an empty object, so the result is not null: it has
            // errorCode 0, empty exts and every flag false. For example, the bytes of "oops" give
            // such an all-default response.
            json = new JSONObject();
        }
        try {
            rb.setErrorCode(json.getInt("error_code"));
        } catch (final Exception ignored) {
        }
        try {
            // Collected fully before setExts runs, so one bad element discards the whole list and
            // exts stays empty.
            Vector<StringPair> exts = new Vector<>();
            JSONArray arrayExts = json.getJSONArray("exts");
            for (int i=0, count=arrayExts.length(); i<count; i++) {
                exts.add(StringPair.fromJson((JSONObject) arrayExts.get(i)));
            }
            rb.setExts(exts);
        } catch (final Exception ignored) {
        }
        try {
            rb.setSelfPhoneNum(json.getString("self_phone_num"));
        } catch (final Exception ignored) {
        }
        try {
            rb.setReqId(json.getInt("req_id"));
        } catch (final Exception ignored) {
        }
        try {
            rb.setPhoneCallResult(CallQueryResult.fromJson(json.getJSONObject("phone_call_result")));
        } catch (final Exception ignored) {
        }
        try {
            rb.setTextMessageResult(UploadPayload.fromJson(json.getJSONObject("text_message_result")));
        } catch (final Exception ignored) {
        }
        try {
            rb.setPersonalizedUpgradeResult(DataInfo.fromJson(json.getJSONObject("personalized_upgrade_result")));
        } catch (final Exception ignored) {
        }
        try {
            rb.setFeatAdapterResult(json.getString("feat_adapter_result"));
        } catch (final Exception ignored) {
        }
        try {
            rb.setWeatherResult(json.getString("weather_result"));
        } catch (final Exception ignored) {
        }
        try {
            rb.setWifiApResult(json.getString("wifi_ap_result"));
        } catch (final Exception ignored) {
        }

        return rb.build();
    }

    /**
     * The only way to get a builder from outside the package, since QueryResponseBuilder's
     * constructor is package-private.
     */
    public static QueryResponseBuilder newBuilder() {
        return new QueryResponseBuilder();
    }

}
