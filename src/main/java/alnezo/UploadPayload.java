/*
 * Parses an upload reply holding a "text_msg" array of MessageRecord and an "exts" array of
 * StringPair into an immutable object. fromJson reads each array in its own try block into an
 * UploadPayloadBuilder, and build copies the two Vectors. Neither list has a presence flag, and
 * the class offers no JSON output.
 */
package alnezo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON model with the keys "text_msg" (list of MessageRecord) and "exts" (list of StringPair).
 */

public class UploadPayload {
        
            private final static String TAG = "fk";
            /**
             * The builder's empty Vector when "text_msg" is missing or any element fails to parse.
             */
            public final Vector textMsg;
            public final Vector exts;


            public static UploadPayloadBuilder builder() {
                      return new UploadPayloadBuilder();
            }

            /**
             * Copies only the Vector references; the builder's private flags are not carried over.
             */
            UploadPayload(UploadPayloadBuilder builder) {
                    this.textMsg = builder.textMsg;
                    this.exts = builder.exts;

            }

            public static UploadPayload fromJson(JSONObject json) {
                    // try parse each field
                    UploadPayloadBuilder builder = UploadPayload.builder();
                    
                    // All or nothing: for [{...}, 3] the cast at index 1 throws, setTextMsg is
                    // never called, and textMsg stays empty.
                    try {
                           Vector active = new Vector();
                           JSONArray entities = json.getJSONArray("text_msg");
                           int length = entities.length();
                           for (int i = 0; i < length; ++i) {
                                // MessageRecord.fromJson swallows its own key errors, so only a
                                // non-object element can fail this list.
                                MessageRecord t = MessageRecord.fromJson((JSONObject)entities.get(i));
                                active.add(t);
                           }
                           builder.setTextMsg(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           Vector active = new Vector();
                           JSONArray entities = json.getJSONArray("exts");
                           int length = entities.length();
                           for (int i = 0; i < length; ++i) {
                                // Same all-or-nothing rule as "text_msg".
                                StringPair t = StringPair.fromJson((JSONObject)entities.get(i));
                                active.add(t);
                           }
                           builder.setExts(active);
                    } catch (Exception e) {
                    
                    }

                    return builder.build();
            }
}
