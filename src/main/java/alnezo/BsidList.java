/*
 * Holds a vector of BSIDs and writes it out as a JSON object with a "bsid" array.
 */
package alnezo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

// BSID列表, 转成JSON时放在"bsid"数组中
public class BsidList {
    public Vector bsids;
    private static final String EMPTY = "";

    /**
     * Elements are cast to Integer. A null argument, a null vector or a non-Integer element ends
     * the try block before "bsid" is added, so an empty object is returned.
     */
    public static JSONObject toJson(BsidList bsidList) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (Integer i : (Vector<Integer>) bsidList.bsids) {
                jsonArray.put(i);
            }
            jsonObject.put("bsid", jsonArray);
        } catch (Exception ignored) {
        }
        return jsonObject;
    }
}
