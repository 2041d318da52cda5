/*
 * Reads an optional string and an optional integer version from JSON into an immutable DataInfo
 * via DataInfoBuilder.
 */
package alnezo;

import org.json.JSONObject;

public class DataInfo {
    private static final String TAG = "di";
    public final String data;
    public final boolean hasData;
    public final int version;
    public final boolean hasVersion;

    public static DataInfoBuilder newBuilder() {
        return new DataInfoBuilder();
    }

    DataInfo(DataInfoBuilder builder) {
        this.data = builder.data;
        this.hasData = builder.dataSet;
        this.version = builder.version;
        this.hasVersion = builder.versionSet;
    }

    public static DataInfo fromJson(JSONObject jsonObj) {
        DataInfoBuilder builder = DataInfo.newBuilder();
        try {
            // Each key has its own try block, so a missing data key still lets version load. An
            // unset field stays null or 0 with its flag false.
            builder.setData(jsonObj.getString("data"));
        } catch (Exception ex) {
        }

        try {
            builder.setVersion(jsonObj.getInt("version"));
        } catch (Exception ex) {
        }

        return builder.build();
    }
}
