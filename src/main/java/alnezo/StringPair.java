/*
 * Holds an optional string key and an optional string value, each with a presence flag, and
 * converts them to and from org.json objects. fromJson reads each key separately into a
 * StringPairBuilder and build copies the fields. toJson writes only flagged fields, so a round
 * trip keeps which keys were present.
 */
package alnezo;

import org.json.JSONObject;

/**
 * JSON model with the keys "key" and "val".
 */

public class StringPair {
        
            private final static String TAG = "ez";
            public final String key;
            public final String val;

            /**
             * True only when "key" was parsed or setKey ran; key is otherwise null.
             */
            public final boolean hasKey;
            public final boolean hasVal;

            public static StringPairBuilder builder() {
                      return new StringPairBuilder();
            }

            @Override
            public String toString() {
                    // Unset fields print as null, e.g. key "a" with no val gives "StringPair[key:
                    // a, val: null]".
                    return "StringPair[key: " + this.key + ", val: " + this.val +"]";
            }

            StringPair(StringPairBuilder builder) {
                    this.key = builder.key;
                    this.val = builder.val;

                    this.hasKey = builder.hasKey;
                    this.hasVal = builder.hasVal;
            }

            public static JSONObject toJson(StringPair self) {
                    JSONObject json = new JSONObject();
                    try {
                           // key and val each sit in their own try block, so a failure on key
                           // still lets val be written.
                           if(self.hasKey) {
                                String active = self.key;
                                json.put("key", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasVal) {
                                String active = self.val;
                                json.put("val", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    return json;
            }

            /**
             * Example: {"key": "a"} yields hasKey true and hasVal false, and toJson then writes
             * back only {"key": "a"}.
             */
            public static StringPair fromJson(JSONObject json) {
                    // try parse each field
                    StringPairBuilder builder = StringPair.builder();
                    
                    try {
                           // getString throws when "key" is absent, so hasKey stays false.
                           String active = json.getString("key");
                           builder.setKey(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           String active = json.getString("val");
                           builder.setVal(active);
                    } catch (Exception e) {
                    
                    }

                    return builder.build();
            }
}
