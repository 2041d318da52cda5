/*
 * Holds a type string, an int count and one nested StringPair, each with a presence flag, built
 * through ExtCountRecordBuilder. fromJson reads the three keys in separate try blocks, so a
 * missing key only leaves its flag false. toJson works the other way and writes only flagged
 * fields, but a single try covers all of them, so any failure yields null instead of a partial
 * object.
 */
package alnezo;

import org.json.JSONObject;

/**
 * JSON model with the keys "type", "count" and "exts" (a single StringPair).
 */

public class ExtCountRecord {
        
            private final static String TAG = "fq";
            /**
             * Null with hasType false when "type" was missing or unreadable.
             */
            public final String type;
            /**
             * 0 when absent; hasCount separates that from a real 0.
             */
            public final int count;
            public final StringPair exts;

            public final boolean hasType;
            public final boolean hasCount;
            public final boolean hasExts;

            public static ExtCountRecordBuilder builder() {
                      return new ExtCountRecordBuilder();
            }

            ExtCountRecord(ExtCountRecordBuilder builder) {
                    this.type = builder.type;
                    this.count = builder.count;
                    this.exts = builder.exts;

                    this.hasType = builder.hasType;
                    this.hasCount = builder.hasCount;
                    this.hasExts = builder.hasExts;
            }

            /**
             * Callers must handle a null result: one try spans all three writes, and any exception
             * returns null rather than the keys written so far.
             */
            public static JSONObject toJson(ExtCountRecord self) {
                    JSONObject json = new JSONObject();
                    try {
                           if(self.hasType) {
                                String active = self.type;
                                json.put("type", active);
                           }
                           if(self.hasCount) {
                                int active = self.count;
                                json.put("count", active);
                           }
                           // The pair is nested as the JSON object from StringPair.toJson, not
                           // flattened into this object's keys.
                           if(self.hasExts) {
                                StringPair active = self.exts;
                                json.put("exts", StringPair.toJson(active));
                           }
                    } catch (Exception e) {
                        return null;
                    }
                  
                    return json;
            }

            public static ExtCountRecord fromJson(JSONObject json) {
                    // try parse each field
                    ExtCountRecordBuilder builder = ExtCountRecord.builder();
                    
                    try {
                           String active = json.getString("type");
                           builder.setType(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           // Example: {"type": "a"} leaves count 0 with hasCount false, while
                           // {"count": 0} sets hasCount true.
                           int active = json.getInt("count");
                           builder.setCount(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           // getJSONObject throws when "exts" is absent or not an object, so
                           // hasExts stays false and exts stays null.
                           StringPair active = StringPair.fromJson(json.getJSONObject("exts"));
                           builder.setExts(active);
                    } catch (Exception e) {
                    
                    }

                    return builder.build();
            }
}
