/*
 * Holds a type string, URL and color read from JSON through MarkStyleBuilder; it keeps no has
 * flags, so a missing "color" reads as 0 and a missing "type" or "url" as null, the same as if
 * those values were sent.
 */
package alnezo;

import org.json.JSONObject;

public class MarkStyle {
    private static final String TAG = "cu";
    public final String type;
    public final String url;
    public final int color;

    public static MarkStyleBuilder builder() {
        return new MarkStyleBuilder();
    }

    MarkStyle(MarkStyleBuilder builder) {
        this.type = builder.type;
        this.url = builder.url;
        this.color = builder.color;
    }

    public static MarkStyle fromJson(JSONObject object) {
        MarkStyleBuilder builder = MarkStyle.builder();

        try {
            builder.setType(object.getString("type"));
        } catch (Exception e) {
        }

        try {
            builder.setUrl(object.getString("url"));
        } catch (Exception e) {
        }

        try {
            builder.setColor(object.getInt("color"));
        } catch (Exception e) {
        }

        return builder.build();
    }
}
