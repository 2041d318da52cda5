/*
 * Holds an immutable location snapshot made of a GeoPoint, a vector of WifiInfo entries and a
 * BsidList, each with a has flag, and writes it as nested JSON by delegating to each part's own
 * toJson.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationInfo {
    private static final String TAG = "cr";
    public final GeoPoint gps;
    public final boolean hasGps;
    public final Vector wifiApInfos;
    public final boolean hasWifiApInfos;
    public final BsidList baseStation;
    public final boolean hasBaseStation;

    public static LocationInfoBuilder builder() {
        return new LocationInfoBuilder();
    }

    LocationInfo(LocationInfoBuilder builder) {
        this.gps = builder.gps;
        this.hasGps = builder.hasGps;
        this.wifiApInfos = builder.wifiApInfos;
        this.hasWifiApInfos = builder.hasWifiApInfos;
        this.baseStation = builder.baseStation;
        this.hasBaseStation = builder.hasBaseStation;
    }

    public static JSONObject toJson(LocationInfo self) {
        JSONObject jo = new JSONObject();
        // Each part is guarded by its own flag and try block, so a failure in one never removes
        // the others.
        try {
            if (self.hasGps) {
                jo.put("gps", GeoPoint.toJson(self.gps));
            }
        } catch (Exception e) {
        }
        // The array is put only after every entry converts, so one entry that is not a WifiInfo
        // drops the whole "wifi_ap_info" key; a null vector with the flag set is dropped the same
        // way.
        try {
            if (self.hasWifiApInfos) {
                JSONArray ja = new JSONArray();
                Iterator iterator = self.wifiApInfos.iterator();

                while(iterator.hasNext()) {
                    WifiInfo wap = (WifiInfo)iterator.next();
                    ja.put(WifiInfo.toJson(wap));
                }

                jo.put("wifi_ap_info", ja);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasBaseStation) {
                jo.put("base_station", BsidList.toJson(self.baseStation));
            }
        } catch (Exception e) {
        }
        return jo;
    }
}
