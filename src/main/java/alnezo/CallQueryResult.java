/*
 * Parses a JSON response into a CallQueryResult holding call entries, extension pairs, mark icons,
 * an area code and an icon version. Each key is read in its own try block and passed to a
 * CallQueryResultBuilder. Absent or malformed keys leave their defaults (empty Vectors, a null
 * area code, version 0 with a false flag) while the other keys still load.
 */
package alnezo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallQueryResult {
    private static final String TAG = "du";
    public final Vector calls;
    public final Vector exts;
    /**
     * Has no flag, so an empty Vector means either no mark_icons key or a list that failed to
     * parse.
     */
    public final Vector markIcons;
    public final String phoneAreaCode;
    public final boolean hasPhoneAreaCode;
    public final int markIconVersion;
    public final boolean hasMarkIconVersion;

    public static CallQueryResultBuilder newBuilder() {
        return new CallQueryResultBuilder();
    }

    CallQueryResult(CallQueryResultBuilder builder) {
        this.calls = builder.calls;
        this.exts = builder.exts;
        this.phoneAreaCode = builder.phoneAreaCode;
        this.hasPhoneAreaCode = builder.phoneAreaCodeSet;
        this.markIcons = builder.markIcons;
        this.markIconVersion = builder.markIconVersion;
        this.hasMarkIconVersion = builder.markIconVersionSet;
    }

    public static CallQueryResult fromJson(JSONObject jsonObj) {
        CallQueryResultBuilder builder = CallQueryResult.newBuilder();
        try {
            Vector value = new Vector();
            // The key read here is call, not calls. For {"call":[{"id":5}]} the result holds one
            // CallEntry with id 5, no info and empty exts.
            JSONArray jArray = jsonObj.getJSONArray("call");
            int size = jArray.length();

            for (int index = 0; index < size; index++) {
                // A single element that is not a JSON object aborts this block before setCalls, so
                // the whole list is dropped, not just the bad entry.
                JSONObject jObject = (JSONObject) jArray.get(index);
                CallEntry element = CallEntry.fromJson(jObject);
                value.add(element);
            }

            builder.setCalls(value);
        } catch (Exception ex) {
        }

        try {
            Vector value = new Vector();
            JSONArray jArray = jsonObj.getJSONArray("exts");
            int size = jArray.length();

            for (int index = 0; index < size; index++) {
                JSONObject jObject = (JSONObject) jArray.get(index);
                StringPair element = StringPair.fromJson(jObject);
                value.add(element);
            }

            builder.setExts(value);
        } catch (Exception ex) {
        }

        try {
            String value = jsonObj.getString("phone_area_code");
            builder.setPhoneAreaCode(value);
        } catch (Exception ex) {
        }

        try {
            Vector value = new Vector();
            JSONArray jArray = jsonObj.getJSONArray("mark_icons");
            int size = jArray.length();

            for (int index = 0; index < size; index++) {
                JSONObject jObject = (JSONObject) jArray.get(index);
                MarkStyle element = MarkStyle.fromJson(jObject);
                value.add(element);
            }

            builder.setMarkIcons(value);
        } catch (Exception ex) {
        }

        try {
            int value = jsonObj.getInt("mark_icon_version");
            builder.setMarkIconVersion(value);
        } catch (Exception ex) {
        }

        return builder.build();
    }
}
