/*
 * Holds an optional service code and timestamp, each with a has-flag, built through
 * ServiceInfoBuilder and written to JSON by toJson. Only flagged values are serialized, so a
 * builder with no setter calls yields an empty object. toJson(null) also returns an empty object,
 * because each block's NullPointerException is swallowed.
 */
package alnezo;

import org.json.JSONObject;

public class ServiceInfo {

    private static final String TAG = "eg";

    public final int service;

    public final boolean hasService;

    public final long timestamp;

    public final boolean hasTimestamp;

    public static JSONObject toJson(final ServiceInfo data) {
        JSONObject json = new JSONObject();
        try {
            if (data.hasService) {
                json.put("service", data.service);
            }
        } catch (final Exception ignored)  {

        }
        try {
            if (data.hasTimestamp) {
                json.put("timestamp", data.timestamp);
            }
        } catch (final Exception ignored)  {

        }
        return json;
    }

    public static ServiceInfoBuilder newBuilder() {
        return new ServiceInfoBuilder();
    }

    ServiceInfo(final ServiceInfoBuilder builder) {
        service = builder.service;
        hasService = builder.hasService;
        timestamp = builder.timestamp;
        hasTimestamp = builder.hasTimestamp;
    }

}
