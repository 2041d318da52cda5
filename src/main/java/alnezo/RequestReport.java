/*
 * Carries per-request metrics (id, response size, delay, error code, scenario) and a vector of
 * ImageDownloadInfo as mutable public fields and writes them to JSON; callers set each has flag
 * alongside its value.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestReport {
    private static final String TAG = "cp";
    public int reqId;
    public boolean hasReqId;
    public int resSize;
    public boolean hasResSize;
    public int delayMs;
    public boolean hasDelayMs;
    public int errorCode;
    public boolean hasErrorCode;
    /**
     * Starts null and has no flag; the img_down_info key appears only once a vector is assigned.
     */
    public Vector imgDownInfos;
    public int scenario;
    public boolean hasScenario;

    public static JSONObject toJson(RequestReport self) {
        JSONObject jo = new JSONObject();
        try {
            if (self.hasReqId) {
                jo.put("req_id", self.reqId);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasResSize) {
                jo.put("res_size", self.resSize);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasDelayMs) {
                jo.put("delay_ms", self.delayMs);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasErrorCode) {
                jo.put("error_code", self.errorCode);
            }
        } catch (Exception e) {
        }
        // A null imgDownInfos makes iterator() throw, and a non-ImageDownloadInfo element fails
        // its cast; either way the catch drops only the img_down_info key and the other keys stay.
        try {
            JSONArray ja = new JSONArray();
            Iterator iterator = self.imgDownInfos.iterator();

            while(iterator.hasNext()) {
                ImageDownloadInfo itemInfo = (ImageDownloadInfo)iterator.next();
                ja.put(ImageDownloadInfo.toJson(itemInfo));
            }

            jo.put("img_down_info", ja);
        } catch (Exception e) {
        }
        try {
            if (self.hasScenario) {
                jo.put("scenario", self.scenario);
            }
        } catch (Exception e) {
        }
        return jo;
    }
}
