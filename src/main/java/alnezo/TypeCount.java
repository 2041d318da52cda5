/*
 * Holds an int type and an int count, each with a presence flag, and converts them to and from
 * org.json objects. fromJson reads each key in its own try block, so a missing key only leaves its
 * flag false. toJson writes only flagged fields inside a single try and returns null if any write
 * fails. The class is final, and its constructor is package-private.
 */
package alnezo;

import org.json.JSONObject;

/**
 * JSON model with the keys "type" and "count".
 */

public final class TypeCount {
        
            private final static String TAG = "ew";
            public final int type;
            /**
             * 0 when absent; hasCount separates that from a parsed 0.
             */
            public final int count;

            public final boolean hasType;
            public final boolean hasCount;

            public static TypeCountBuilder builder() {
                      return new TypeCountBuilder();
            }

            TypeCount(TypeCountBuilder builder) {
                    this.type = builder.type;
                    this.count = builder.count;

                    this.hasType = builder.hasType;
                    this.hasCount = builder.hasCount;
            }

            /**
             * Callers must handle null: one exception in either write discards the whole object.
             */
            public static JSONObject toJson(TypeCount self) {
                    JSONObject json = new JSONObject();
                    try {
                           // count is written before type; the two writes do not depend on each
                           // other's flags.
                           if(self.hasCount) {
                                int active = self.count;
                                json.put("count", active);
                           }
                           if(self.hasType) {
                                int active = self.type;
                                json.put("type", active);
                           }
                    } catch (Exception e) {
                        return null;
                    }
                    
                    return json;
            }

            public static TypeCount fromJson(JSONObject json) {
                    // try parse each field
                    TypeCountBuilder builder = TypeCount.builder();
                    
                    // Example: {"type": 1} gives type 1 with hasType true, while count stays 0
                    // with hasCount false.
                    try {
                           int active = json.getInt("type");
                           builder.setType(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           int active = json.getInt("count");
                           builder.setCount(active);
                    } catch (Exception e) {
                    
                    }

                    return builder.build();
            }
}
