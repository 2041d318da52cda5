/*
 * Holds an immutable longitude and latitude pair, each with a has flag, and converts it to and
 * from JSON through GeoPointBuilder.
 */
package alnezo;

import org.json.JSONObject;

public class GeoPoint {
    private static final String TAG = "cd";
    public final float longitude;
    public final boolean hasLongitude;
    public final float latitude;
    public final boolean hasLatitude;

    public static GeoPointBuilder builder() {
        return new GeoPointBuilder();
    }

    GeoPoint(GeoPointBuilder builder) {
        this.longitude = builder.longitude;
        this.hasLongitude = builder.hasLongitude;
        this.latitude = builder.latitude;
        this.hasLatitude = builder.hasLatitude;
    }

    /**
     * Both coordinates are read as strings and parsed with Float.parseFloat, so a value that fails
     * to read or parse leaves only that coordinate unset.
     */
    public static GeoPoint fromJson(JSONObject object) {
        GeoPointBuilder builder = GeoPoint.builder();

        try {
            builder.setLongitude(Float.parseFloat(object.getString("longitude")));
        } catch (Exception e) {
        }

        try {
            builder.setLatitude(Float.parseFloat(object.getString("latitude")));
        } catch (Exception e) {
        }

        return builder.build();
    }

    /**
     * The floats are widened to double when put, so the JSON can show extra digits: 0.1f is
     * written as 0.10000000149011612.
     */
    public static JSONObject toJson(GeoPoint self) {
        JSONObject jo = new JSONObject();
        try {
            if (self.hasLongitude) {
                jo.put("longitude", self.longitude);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasLatitude) {
                jo.put("latitude", self.latitude);
            }
        } catch (Exception e) {
        }
        return jo;
    }
}
