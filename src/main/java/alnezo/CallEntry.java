/*
 * Turns a JSON object into an immutable call record by passing each recognised key to a
 * CallEntryBuilder and then building it. Each key is read in its own try block, so a missing or
 * malformed key leaves only that field at the builder's default, and the rest of the parse still
 * goes ahead.
 */
package alnezo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallEntry {
    private static final String TAG = "dl";
    public final int id;
    public final UserProfile info;
    public final boolean hasInfo;
    public final Vector exts;

    public static CallEntryBuilder newBuilder() {
        return new CallEntryBuilder();
    }

    CallEntry(CallEntryBuilder builder) {
        this.id = builder.id;
        this.info = builder.info;
        this.hasInfo = builder.infoSet;
        this.exts = builder.exts;
    }

    public static CallEntry fromJson(JSONObject jsonObj) {
        CallEntryBuilder builder = CallEntry.newBuilder();
        try {
            // id has no has-flag, so an absent or non-integer id leaves it at 0.
            builder.setId(jsonObj.getInt("id"));
        } catch (Exception ex) {
        }

        try {
            JSONObject jObject = jsonObj.getJSONObject("info");
            UserProfile value = UserProfile.fromJson(jObject);
            builder.setInfo(value);
        } catch (Exception ex) {
        }

        try {
            Vector value = new Vector();
            JSONArray jArray = jsonObj.getJSONArray("exts");
            int size = jArray.length();

            // If one element is not a JSON object or fails to parse, the block aborts before
            // setExts. exts then stays the builder's empty Vector instead of holding a partial
            // list.
            for (int index = 0; index < size; index++) {
                JSONObject jObject = (JSONObject) jArray.get(index);
                StringPair element = StringPair.fromJson(jObject);
                value.add(element);
            }

            builder.setExts(value);
        } catch (Exception ex) {
        }

        return builder.build();
    }
}
