/*
 * Wraps a batch of CallLogItem records plus optional query settings and serialises them into one
 * JSON object. CallQueryBuilder supplies the calls, upload and query-type values. toJson converts
 * each item through CallLogItem.toJson and writes the optional keys only when their flags are set.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallQuery {
    private static final String TAG = "dr";
    /**
     * Has no flag, so toJson always writes calls, as an empty array for a builder that never
     * received a list.
     */
    public final Vector calls;
    public final Vector exts;
    public final boolean hasExts;
    public final boolean isUpload;
    public final boolean hasIsUpload;
    public final int markIconVersion;
    public final boolean hasMarkIconVersion;
    public final int queryType;
    public final boolean hasQueryType;

    public static CallQueryBuilder newBuilder() {
        return new CallQueryBuilder();
    }

    CallQuery(CallQueryBuilder builder) {
        this.calls = builder.calls;
        this.exts = builder.exts;
        this.hasExts = builder.extsSet;
        this.isUpload = builder.isUpload;
        this.hasIsUpload = builder.isUploadSet;
        this.markIconVersion = builder.markIconVersion;
        this.hasMarkIconVersion = builder.markIconVersionSet;
        this.queryType = builder.queryType;
        this.hasQueryType = builder.queryTypeSet;
    }

    public static JSONObject toJson(CallQuery callQuery) {
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray jArray = new JSONArray();
            // A non-CallLogItem element throws ClassCastException before the put below, so the
            // result then has no calls key at all.
            Iterator iterator = callQuery.calls.iterator();

            while (iterator.hasNext()) {
                CallLogItem element = (CallLogItem) iterator.next();
                JSONObject jObject = CallLogItem.toJson(element);
                jArray.put(jObject);
            }

            jsonObj.put("calls", jArray);
        } catch (Exception ex) {
        }

        try {
            // hasExts and hasMarkIconVersion come from builder fields with no setter. These keys
            // are written only when those fields were assigned directly.
            if (callQuery.hasExts) {
                JSONArray jArray = new JSONArray();
                Iterator iterator = callQuery.exts.iterator();

                while (iterator.hasNext()) {
                    StringPair element = (StringPair) iterator.next();
                    JSONObject jObject = StringPair.toJson(element);
                    jArray.put(jObject);
                }

                jsonObj.put("exts", jArray);
            }
        } catch (Exception ex) {
        }

        try {
            if (callQuery.hasIsUpload) {
                jsonObj.put("is_upload", callQuery.isUpload);
            }
        } catch (Exception ex) {
        }

        try {
            if (callQuery.hasMarkIconVersion) {
                jsonObj.put("mark_icon_version", callQuery.markIconVersion);
            }
        } catch (Exception ex) {
        }

        try {
            // For example, a query built with setQueryType(1) and setUpload(false) gets query_type
            // 1 and is_upload false. is_upload is written even when false because the flag, not
            // the value, decides.
            if (callQuery.hasQueryType) {
                jsonObj.put("query_type", callQuery.queryType);
            }
        } catch (Exception ex) {
        }

        return jsonObj;
    }
}
