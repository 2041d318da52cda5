/*
 * Parses a JSON object holding four int fields, a nested LanguageInfo description, a boolean and a
 * list of StringPair extensions into an immutable SecurityInfo. fromJson reads each key in its own
 * try block and hands the value to SecurityInfoBuilder, whose setter raises the matching flag.
 * build then copies values and flags into the final fields. A key that is missing or of the wrong
 * type leaves its value at the Java default and its flag false, and later keys are still read. The
 * class offers no JSON output.
 */
package alnezo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON model with the keys "security_level", "security_sublevel", "upload",
 * "query_count", "desc", "need_upload" and "exts".
 */

public class SecurityInfo {
        
            private final static String TAG = "fg";
            /**
             * These ints are 0 when absent; check the matching has flag before treating a 0 as
             * real data.
             */
            public final int securityLevel;
            public final int securitySublevel;
            public final int upload;
            public final int queryCount;
            /**
             * Null when "desc" is missing, is not an object, or LanguageInfo.fromJson throws.
             */
            public final LanguageInfo desc;
            /**
             * False both when absent and when the JSON says false; hasNeedUpload separates the
             * two.
             */
            public final boolean needUpload;
            /**
             * No presence flag: the builder's empty Vector unless "exts" parsed completely.
             */
            public final Vector exts;

            public final boolean hasSecurityLevel;
            public final boolean hasSecuritySublevel;
            public final boolean hasUpload;
            public final boolean hasQueryCount;
            public final boolean hasDesc;
            public final boolean hasNeedUpload;

            public static SecurityInfoBuilder builder() {
                      return new SecurityInfoBuilder();
            }

            SecurityInfo(SecurityInfoBuilder builder) {
                    this.securityLevel = builder.securityLevel;
                    this.securitySublevel = builder.securitySublevel;
                    this.upload = builder.upload;
                    this.queryCount = builder.queryCount;
                    this.desc = builder.desc;
                    this.needUpload = builder.needUpload;
                    this.exts = builder.exts;

                    this.hasSecurityLevel = builder.hasSecurityLevel;
                    this.hasSecuritySublevel = builder.hasSecuritySublevel;
                    this.hasUpload = builder.hasUpload;
                    this.hasQueryCount = builder.hasQueryCount;
                    this.hasDesc = builder.hasDesc;
                    this.hasNeedUpload = builder.hasNeedUpload;
            }

            public static SecurityInfo fromJson(JSONObject json) {
                    // try parse each field
                    SecurityInfoBuilder builder = SecurityInfo.builder();
                    
                    // Example: {"security_level": 2, "upload": "x"} gives securityLevel 2 with its
                    // flag set, while getInt on "x" throws, so hasUpload stays false and the
                    // remaining keys are still tried.
                    try {
                           int active = json.getInt("security_level");
                           builder.setSecurityLevel(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           int active = json.getInt("security_sublevel");
                           builder.setSecuritySublevel(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           int active = json.getInt("upload");
                           builder.setUpload(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           int active = json.getInt("query_count");
                           builder.setQueryCount(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           // The nested object is parsed by LanguageInfo.fromJson; any exception
                           // from it or from getJSONObject is swallowed here.
                           LanguageInfo active = LanguageInfo.fromJson(json.getJSONObject("desc"));
                           builder.setDesc(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           boolean active = json.getBoolean("need_upload");
                           builder.setNeedUpload(active);
                    } catch (Exception e) {
                    
                    }
                    
                    try {
                           // One non-object element makes the cast throw, so the whole list is
                           // dropped and exts keeps its empty default.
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

                    return builder.build();
            }
}
