/*
 * Describes one text message as a mutable object that is only turned into JSON. Callers assign the
 * public fields directly and raise the matching has flag. toJson writes each flagged scalar, nests
 * the phone number and message rank through TextEntry.toJson and GrayDisplay.toJson, and always
 * tries the texts and exts arrays, which have no flags. Each key is written in its own try block,
 * so a failure omits only that key. The result is never null, at worst an empty object.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON model of a text message; each optional field is written only when its has-flag is set.
 */

public class SmsMessage {
        
            private final static String TAG = "ff";
            /**
             * A value set without its flag is not written: id = 5 with hasId false produces no
             * "id" key.
             */
            public int id;
            public boolean inContactBook;
            /**
             * Nested TextEntry, written only when hasPeerPhoneNum is set.
             */
            public TextEntry peerPhoneNum;
            /**
             * No initializer, so texts starts null and must be assigned a Vector of TextEntry
             * before toJson can emit "texts".
             */
            public Vector texts;
            public GrayDisplay messageRank;
            /**
             * Int code written as "action_type" when hasActionType is set; 0 by default.
             */
            public int actionType;
            public String ruleGroupId;
            public String simhash;
            public boolean isUpload;
            /**
             * Like texts, starts null and carries no flag; it must hold StringPair elements.
             */
            public Vector exts;

            public boolean hasId;
            public boolean hasInContactBook;
            public boolean hasPeerPhoneNum;
            public boolean hasMessageRank;
            public boolean hasActionType;
            public boolean hasRuleGroupId;
            public boolean hasSimhash;
            public boolean hasIsUpload;

            /**
             * Keys use snake_case, e.g. inContactBook becomes "in_contact_book" and ruleGroupId
             * becomes "rule_group_id".
             */
            public static JSONObject toJson(SmsMessage self) {
                    JSONObject json = new JSONObject();
                    
                    try {
                           if(self.hasId) {
                                int active = self.id;
                                json.put("id", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasInContactBook) {
                                boolean active = self.inContactBook;
                                json.put("in_contact_book", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           // Written as the JSON object from TextEntry.toJson, not as a plain
                           // string.
                           if(self.hasPeerPhoneNum) {
                                TextEntry active = self.peerPhoneNum;
                                json.put("peer_phone_num", TextEntry.toJson(active));
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           // With texts null, the iterator call throws, the catch swallows it and
                           // "texts" is absent; an empty Vector instead yields "texts": [].
                           JSONArray entities = new JSONArray();
                           for (Iterator iter = self.texts.iterator(); iter.hasNext();) {
                                // Every element must be a TextEntry: one element of another type
                                // makes the cast throw and drops the whole "texts" key.
                                TextEntry a = (TextEntry)iter.next();
                                entities.put(TextEntry.toJson(a));
                           }
                           json.put("texts", entities);
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasMessageRank) {
                                GrayDisplay active = self.messageRank;
                                // Nested as the JSON object returned by GrayDisplay.toJson.
                                json.put("message_rank", GrayDisplay.toJson(active));
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasActionType) {
                                int active = self.actionType;
                                json.put("action_type", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasRuleGroupId) {
                                String active = self.ruleGroupId;
                                json.put("rule_group_id", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasSimhash) {
                                // The simhash string is written as given; nothing here computes or
                                // checks it.
                                String active = self.simhash;
                                json.put("simhash", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           if(self.hasIsUpload) {
                                boolean active = self.isUpload;
                                json.put("is_upload", active);
                           }
                    } catch (Exception e) {
                    
                    }
                  
                    try {
                           // Same rules as texts: null or a non-StringPair element leaves "exts"
                           // out.
                           JSONArray entities = new JSONArray();
                           for (Iterator iter = self.exts.iterator(); iter.hasNext();) {
                                StringPair a = (StringPair)iter.next();
                                entities.put(StringPair.toJson(a));
                           }
                           json.put("exts", entities);
                    } catch (Exception e) {
                    
                    }
                  
                    return json;
            }
}
