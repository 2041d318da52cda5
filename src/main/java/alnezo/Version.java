/*
 * Serialises a mutable version holder to JSON, writing the version key only when hasVersion is
 * true. With hasVersion false the result is an empty object, even if version holds a value such as
 * 3.
 */
package alnezo;

import org.json.JSONObject;

public class Version {
    private static final String TAG = "dh";
    public int version;
    public boolean hasVersion;

    public static JSONObject toJson(Version version) {
        JSONObject jsonObj = new JSONObject();
        try {
            if (version.hasVersion) {
                jsonObj.put("version", version.version);
            }
        } catch (Exception ex) {
        }

        return jsonObj;
    }
}
