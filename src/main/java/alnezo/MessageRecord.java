/*
 * Parses one message record from JSON into an immutable object: an int id, a nested SecurityInfo
 * and a list of StringPair extensions. fromJson reads each key in its own try block into a
 * MessageRecordBuilder, and build copies the values. Only info carries a public presence flag. The
 * class offers no JSON output.
 */
package alnezo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON model with the keys "id", "info" (SecurityInfo) and "exts" (list of StringPair).
 */

public class MessageRecord {
        
            private final static String TAG = "fc";
            /**
             * No presence flag: id is 0 both when "id" is missing and when it is an explicit 0.
             */
            public final int id;
            public final SecurityInfo info;
            /**
             * The builder's empty Vector unless every element of "exts" parsed.
             */
            public final Vector exts;

            public final boolean hasInfo;

            public static MessageRecordBuilder builder() {
                      return new MessageRecordBuilder();
            }

            MessageRecord(MessageRecordBuilder builder) {
                    this.id = builder.id;
                    this.info = builder.info;
                    this.exts = builder.exts;

                    this.hasInfo = builder.hasInfo;
            }

            public static MessageRecord fromJson(JSONObject json) {
                    // try parse each field
                    MessageRecordBuilder builder = MessageRecord.builder();
                    
                    try {
                           int active = json.getInt("id");
                           builder.setId(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           // A missing or non-object "info" makes getJSONObject throw, leaving
                           // info null and hasInfo false.
                           SecurityInfo active = SecurityInfo.fromJson(json.getJSONObject("info"));
                           builder.setInfo(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           Vector active = new Vector();
                           JSONArray entities = json.getJSONArray("exts");
                           int length = entities.length();
                           for (int i = 0; i < length; ++i) {
                                // A non-object element makes the cast throw and drops the whole
                                // list.
                                StringPair t = StringPair.fromJson((JSONObject)entities.get(i));
                                active.add(t);
                           }
                           builder.setExts(active);
                    } catch (Exception e) {
                    
                    }

                    return builder.build();
            }
}
