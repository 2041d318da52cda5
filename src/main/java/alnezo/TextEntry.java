/*
 * Holds an int type, a raw text string and an md5 string, each with a presence flag, built through
 * TextEntryBuilder. The class is only serialized: toJson writes each flagged field under its
 * snake_case key ("type", "raw_text", "md5"), each in its own try block, and always returns an
 * object, empty if no flag is set.
 */
package alnezo;

import org.json.JSONObject;

/**
 * JSON model with the keys "type", "raw_text" and "md5".
 */

public class TextEntry {
        
            private final static String TAG = "fn";
            /**
             * 0 when never set; hasType separates that from an explicit 0.
             */
            public final int type;
            public final String rawText;
            /**
             * Stored as given; nothing here computes or checks the hash.
             */
            public final String md5;

            public final boolean hasType;
            public final boolean hasRawText;
            public final boolean hasMd5;

            public static TextEntryBuilder builder() {
                      return new TextEntryBuilder();
            }

            TextEntry(TextEntryBuilder builder) {
                    this.type = builder.type;
                    this.rawText = builder.rawText;
                    this.md5 = builder.md5;

                    this.hasType = builder.hasType;
                    this.hasRawText = builder.hasRawText;
                    this.hasMd5 = builder.hasMd5;
            }

            public static JSONObject toJson(TextEntry self) {
                    JSONObject json = new JSONObject();
                    
                    // Each key has its own try, so a failure on one key still lets the others be
                    // written.
                    try {
                           if(self.hasType) {
                                int active = self.type;
                                json.put("type", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           // Example: an entry built with only setRawText("hi") serializes to
                           // {"raw_text": "hi"}.
                           if(self.hasRawText) {
                                String active = self.rawText;
                                json.put("raw_text", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasMd5) {
                                String active = self.md5;
                                json.put("md5", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    return json;
            }
}
