/*
 * Packs a batch of text messages for output: a Vector of SmsMessage, a Vector of StringPair
 * extensions and an optional is_upload flag. Callers fill the public fields, and toJson nests each
 * message through SmsMessage.toJson and each pair through StringPair.toJson. Each key is written
 * in its own try block, so one failing key leaves the others in place.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON model with the keys "text_msg" (list of SmsMessage), "exts" (list of StringPair)
 * and "is_upload".
 */

public class UploadBatch {
        
            private final static String TAG = "fj";
            /**
             * Starts null; it must hold a Vector of SmsMessage before toJson can emit "text_msg".
             */
            public Vector textMsg;
            public Vector exts;
            public boolean isUpload;

            /**
             * Must be raised by the caller for "is_upload" to be written; isUpload alone is
             * ignored.
             */
            public boolean hasIsUpload;

            public static JSONObject toJson(UploadBatch self) {
                    JSONObject json = new JSONObject();
                    
                    try {
                           JSONArray entities = new JSONArray();
                           // A null textMsg or one non-SmsMessage element throws here, and the
                           // whole "text_msg" key is omitted.
                           for (Iterator iter = self.textMsg.iterator(); iter.hasNext();) {
                                SmsMessage a = (SmsMessage)iter.next();
                                entities.put(SmsMessage.toJson(a));
                           }
                           json.put("text_msg", entities);
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           JSONArray entities = new JSONArray();
                           // Same rule for exts: null or a wrong element type drops "exts".
                           for (Iterator iter = self.exts.iterator(); iter.hasNext();) {
                                StringPair a = (StringPair)iter.next();
                                entities.put(StringPair.toJson(a));
                           }
                           json.put("exts", entities);
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasIsUpload) {
                                boolean active = self.isUpload;
                                json.put("is_upload", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    // Never null; at worst an empty object when every block failed or was skipped.
                    return json;
            }
}
