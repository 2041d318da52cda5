/*
 * Accumulates longitude and latitude for GeoPoint, setting hasLongitude or hasLatitude with each
 * value so an unset coordinate differs from 0; build() hands this builder to the GeoPoint
 * constructor.
 */
package alnezo;

public class GeoPointBuilder {
    float longitude;
    float latitude;
    boolean hasLongitude = false;
    boolean hasLatitude = false;

    GeoPointBuilder() {}

    public GeoPointBuilder setLongitude(float longitude) {
        this.longitude = longitude;
        this.hasLongitude = true;
        return this;
    }

    public GeoPointBuilder setLatitude(float latitude) {
        this.latitude = latitude;
        this.hasLatitude = true;
        return this;
    }

    public GeoPoint build() {
        return new GeoPoint(this);
    }
}
