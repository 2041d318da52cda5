/*
 * Holds an optional long version and an optional text string, each with a presence flag, and
 * converts them to and from org.json objects. fromJson reads each key separately into a
 * VersionedTextBuilder and build copies the fields. toJson writes only the flagged fields, each in
 * its own try block, so a round trip returns just the keys that were present.
 */
package alnezo;

import org.json.JSONObject;

/**
 * JSON model with the keys "version" and "text".
 */

public class VersionedText {
        
            private final static String TAG = "et";
            /**
             * Read with getLong, so numbers beyond int range are kept; 0 when absent.
             */
            public final long version;
            public final String text;

            public final boolean hasVersion;
            public final boolean hasText;

            public static VersionedTextBuilder builder() {
                      return new VersionedTextBuilder();
            }

            VersionedText(VersionedTextBuilder builder) {
                    this.version = builder.version;
                    this.text = builder.text;

                    this.hasVersion = builder.hasVersion;
                    this.hasText = builder.hasText;
            }

            /**
             * Example: {"version": 3} gives version 3 with hasVersion true and hasText false, and
             * toJson writes back {"version": 3}.
             */
            public static VersionedText fromJson(JSONObject json) {
                    // try parse each field
                    VersionedTextBuilder builder = VersionedText.builder();
                    
                    try {
                           // getLong throws when "version" is missing or not numeric, leaving
                           // hasVersion false.
                           long active = json.getLong("version");
                           builder.setVersion(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           String active = json.getString("text");
                           builder.setText(active);
                    } catch (Exception e) {
                    
                    }

                    return builder.build();
            }

            public static JSONObject toJson(VersionedText self) {
                    JSONObject json = new JSONObject();
                    
                    try {
                           // Without this check, an unparsed version would be written as 0.
                           if(self.hasVersion) {
                                long active = self.version;
                                json.put("version", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasText) {
                                String active = self.text;
                                json.put("text", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    // Never null; an empty object when neither flag is set.
                    return json;
            }
}
