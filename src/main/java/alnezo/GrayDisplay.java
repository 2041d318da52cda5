/*
 * Carries a type and a gray value as mutable public fields and writes them to JSON; callers must
 * set hasType or hasGrayValue themselves, since toJson writes a key only when its flag is true.
 */
package alnezo;

import org.json.JSONObject;

public class GrayDisplay {
    private static final String TAG = "cx";
    public int type;
    public boolean hasType;
    public int grayValue;
    public boolean hasGrayValue;

    public static JSONObject toJson(GrayDisplay self) {
        JSONObject jo = new JSONObject();
        try {
            if (self.hasType) {
                jo.put("type", self.type);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasGrayValue) {
                jo.put("gray_value", self.grayValue);
            }
        } catch (Exception e) {
        }
        return jo;
    }
}
