/*
 * Prepares LocationInfo; only the Wi-Fi list has a setter, which marks it present even for an
 * empty vector, so gps and baseStation stay null and unflagged unless set directly within the
 * package.
 */
package alnezo;

import java.util.Vector;

public class LocationInfoBuilder {
    GeoPoint gps;
    BsidList baseStation;
    boolean hasGps = false;
    Vector wifiApInfos = new Vector();
    boolean hasWifiApInfos = false;
    boolean hasBaseStation = false;

    LocationInfoBuilder() {}

    public LocationInfoBuilder setWifiApInfos(Vector wifiApInfos) {
        if (!this.hasWifiApInfos) {
            this.hasWifiApInfos = true;
        }
        this.wifiApInfos = wifiApInfos;
        return this;
    }

    public LocationInfo build() {
        return new LocationInfo(this);
    }
}
