/*
 * Holds a list of StringPair extensions and an optional long timestamp, and converts them to and
 * from org.json objects. fromJson parses each key in its own try block into an ExtBundleBuilder,
 * and build copies the builder's fields into this immutable object. toJson writes the pairs
 * through StringPair.toJson and the timestamp only when its flag is set. A missing or malformed
 * key only drops that key.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON model with the keys "exts" (list of StringPair) and "timestamp".
 */

public class ExtBundle {
        
            private final static String TAG = "eq";
            /**
             * Raw Vector of StringPair with no presence flag; it is the builder's empty Vector
             * when "exts" is missing or fails to parse.
             */
            public final Vector exts;
            public final long timestamp;

            /**
             * True only when a timestamp was parsed or set; otherwise timestamp holds the default
             * 0.
             */
            public final boolean hasTimestamp;

            public static ExtBundleBuilder builder() {
                      return new ExtBundleBuilder();
            }

            ExtBundle(ExtBundleBuilder builder) {
                    this.exts = builder.exts;
                    this.timestamp = builder.timestamp;

                    this.hasTimestamp = builder.hasTimestamp;
            }

            public static ExtBundle fromJson(JSONObject json) {
                    // try parse each field
                    ExtBundleBuilder builder = ExtBundle.builder();
                    
                    // One bad element drops the whole list: a non-object entry makes the
                    // JSONObject cast throw, and setExts is never reached.
                    try {
                           Vector active = new Vector();
                           JSONArray entities = json.getJSONArray("exts");
                           int length = entities.length();
                           for (int i = 0; i < length; ++i) {
                                StringPair t = StringPair.fromJson((JSONObject)entities.get(i));
                                active.add(t);
                           }
                           builder.setExts(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           long active = json.getLong("timestamp");
                           builder.setTimestamp(active);
                    } catch (Exception e) {
                    
                    }

                    return builder.build();
            }

            public static JSONObject toJson(ExtBundle self) {
                    JSONObject json = new JSONObject();
                    try {
                           JSONArray entities = new JSONArray();
                           // If exts is null or a StringPair.toJson call throws, the partial array
                           // is discarded and "exts" is omitted.
                           for (Iterator iter = self.exts.iterator(); iter.hasNext();) {
                                StringPair a = (StringPair)iter.next();
                                entities.put(StringPair.toJson(a));
                           }
                           json.put("exts", entities);
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           // Example: a bundle parsed from {"exts": []} has hasTimestamp false, so
                           // this writes back {"exts": []} without a timestamp.
                           if(self.hasTimestamp) {
                                long active = self.timestamp;
                                json.put("timestamp", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    return json;
            }
}
