/*
 * Holds one call-log record as immutable fields and serialises it to JSON. Each optional value is
 * paired with a has-flag that records whether the builder set it. CallLogItemBuilder gathers the
 * values, build passes the builder to the constructor, and toJson writes the record out, emitting
 * a flagged key only when its flag is true. Nested values are handed to the toJson methods of
 * TextEntry, StringPair and ServiceInfo. Each key is written in a separate try block, so a field
 * that fails is skipped and the rest of the object is still produced.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallLogItem {
    private static final String TAG = "do";
    /**
     * Has no flag, so toJson writes it on every call, as 0 when setId was never used.
     */
    public final int id;
    public final boolean inContactBook;
    public final boolean hasInContactBook;
    public final boolean phoneCallDirect;
    public final boolean hasPhoneCallDirect;
    public final TextEntry peerPhoneNumMd5;
    public final boolean hasPeerPhoneNumMd5;
    public final long imageShowVer;
    public final boolean hasImageShowVer;
    public final long signatureShowVer;
    public final boolean hasSignatureShowVer;
    public final int imageSize;
    public final boolean hasImageSize;
    public final String ruleGroupId;
    public final boolean hasRuleGroupId;
    public final Vector exts;
    public final boolean hasExts;
    public final long callTimestamp;
    public final boolean hasCallTimestamp;
    public final int callDurationSec;
    public final boolean hasCallDurationSec;
    public final int callAction;
    public final boolean hasCallAction;
    public final String newMarkedType;
    public final boolean hasNewMarkedType;
    public final String oldMarkedType;
    public final boolean hasOldMarkedType;
    public final long timestamp;
    public final boolean hasTimestamp;
    /**
     * Has no flag either, so toJson always tries to emit service_timestamps, as an empty array
     * when nothing was set.
     */
    public final Vector serviceTimestamps;
    public final Vector extraParams;
    public final boolean hasExtraParams;
    public final Vector extraUploadedInfo;
    public final boolean hasExtraUploadedInfo;
    /**
     * This pair and the findInLocal pair are copied from public builder fields that have no
     * setter. They carry data only when code assigns those fields directly.
     */
    public final int calllogType;
    public final boolean hasCalllogType;
    public final boolean findInLocal;
    public final boolean hasFindInLocal;

    public static CallLogItemBuilder newBuilder() {
        return new CallLogItemBuilder();
    }

    /**
     * Copies references, not contents. The Vectors here are the builder's own objects, so calling
     * addExt or addExtraUploadedInfo on the same builder after build also changes this item.
     */
    CallLogItem(CallLogItemBuilder builder) {
        this.id = builder.id;
        this.inContactBook = builder.inContactBook;
        this.hasInContactBook = builder.inContactBookSet;
        this.phoneCallDirect = builder.phoneCallDirect;
        this.hasPhoneCallDirect = builder.phoneCallDirectSet;
        this.peerPhoneNumMd5 = builder.peerPhoneNumMd5;
        this.hasPeerPhoneNumMd5 = builder.peerPhoneNumMd5Set;
        this.imageShowVer = builder.imageShowVer;
        this.hasImageShowVer = builder.imageShowVerSet;
        this.signatureShowVer = builder.signatureShowVer;
        this.hasSignatureShowVer = builder.signatureShowVerSet;
        this.imageSize = builder.imageSize;
        this.hasImageSize = builder.imageSizeSet;
        this.ruleGroupId = builder.ruleGroupId;
        this.hasRuleGroupId = builder.ruleGroupIdSet;
        this.exts = builder.exts;
        this.hasExts = builder.extsSet;
        this.callTimestamp = builder.callTimestamp;
        this.hasCallTimestamp = builder.callTimestampSet;
        this.callDurationSec = builder.callDurationSec;
        this.hasCallDurationSec = builder.callDurationSecSet;
        this.callAction = builder.callAction;
        this.hasCallAction = builder.callActionSet;
        this.newMarkedType = builder.newMarkedType;
        this.hasNewMarkedType = builder.newMarkedTypeSet;
        this.oldMarkedType = builder.oldMarkedType;
        this.hasOldMarkedType = builder.oldMarkedTypeSet;
        this.timestamp = builder.timestamp;
        this.hasTimestamp = builder.timestampSet;
        this.serviceTimestamps = builder.serviceTimestamps;
        this.extraParams = builder.extraParams;
        this.hasExtraParams = builder.extraParamsSet;
        this.extraUploadedInfo = builder.extraUploadedInfo;
        this.hasExtraUploadedInfo = builder.extraUploadedInfoSet;
        this.calllogType = builder.calllogType;
        this.hasCalllogType = builder.hasCalllogType;
        this.findInLocal = builder.findInLocal;
        this.hasFindInLocal = builder.hasFindInLocal;
    }

    /**
     * Returns a new JSONObject for the item. For example, an item built with only setId(7) and
     * setCallAction(2) yields id 7, call_action 2 and an empty service_timestamps array, with no
     * other keys.
     */
    public static JSONObject toJson(CallLogItem item) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", item.id);
        } catch (Exception ex) {
        }

        try {
            if (item.hasInContactBook) {
                jsonObj.put("in_contact_book", item.inContactBook);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasPhoneCallDirect) {
                jsonObj.put("phone_call_direct", item.phoneCallDirect);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasPeerPhoneNumMd5) {
                // The nested record is converted first, so its JSON object, not the TextEntry, is
                // stored under peer_phone_num_md5. If that conversion throws, the key is left out.
                JSONObject jObject = TextEntry.toJson(item.peerPhoneNumMd5);
                jsonObj.put("peer_phone_num_md5", jObject);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasImageShowVer) {
                jsonObj.put("image_show_ver", item.imageShowVer);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasSignatureShowVer) {
                jsonObj.put("signature_show_ver", item.signatureShowVer);
            }
        } catch (Exception ex) {
        }

        try {
            // This key and rule_group_id depend on builder fields that have no setter. They are
            // emitted only when code assigns imageSize and imageSizeSet, or ruleGroupId and
            // ruleGroupIdSet, directly.
            if (item.hasImageSize) {
                jsonObj.put("image_size", item.imageSize);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasRuleGroupId) {
                jsonObj.put("rule_group_id", item.ruleGroupId);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasExts) {
                // The array is put into jsonObj only after the whole loop ends. An element that is
                // not a StringPair therefore drops the exts key entirely rather than writing a
                // partial list.
                JSONArray jArray = new JSONArray();
                Iterator iterator = item.exts.iterator();

                while (iterator.hasNext()) {
                    StringPair element = (StringPair) iterator.next();
                    JSONObject jObject = StringPair.toJson(element);
                    jArray.put(jObject);
                }

                jsonObj.put("exts", jArray);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasCallTimestamp) {
                jsonObj.put("call_timestamp", item.callTimestamp);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasCallDurationSec) {
                jsonObj.put("call_duration_sec", item.callDurationSec);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasCallAction) {
                jsonObj.put("call_action", item.callAction);
            }
        } catch (Exception ex) {
        }

        try {
            // new_marked_type appears only when newMarkedTypeSet was assigned directly. The
            // builder has a setter for old_marked_type but none for this one.
            if (item.hasNewMarkedType) {
                jsonObj.put("new_marked_type", item.newMarkedType);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasOldMarkedType) {
                jsonObj.put("old_marked_type", item.oldMarkedType);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasTimestamp) {
                jsonObj.put("timestamp", item.timestamp);
            }
        } catch (Exception ex) {
        }

        // Runs without a flag check. A null serviceTimestamps, reachable through
        // setServiceTimestamps(null), throws here and only this key is lost.
        try {
            JSONArray jArray = new JSONArray();
            Iterator iterator = item.serviceTimestamps.iterator();

            while (iterator.hasNext()) {
                ServiceInfo element = (ServiceInfo) iterator.next();
                JSONObject jObject = ServiceInfo.toJson(element);
                jArray.put(jObject);
            }

            jsonObj.put("service_timestamps", jArray);
        } catch (Exception ex) {
        }

        try {
            if (item.hasExtraParams) {
                // Same build-then-put pattern as exts: the key appears only with a complete array
                // of converted StringPair objects.
                JSONArray jArray = new JSONArray();
                Iterator iterator = item.extraParams.iterator();

                while (iterator.hasNext()) {
                    StringPair element = (StringPair) iterator.next();
                    JSONObject jObject = StringPair.toJson(element);
                    jArray.put(jObject);
                }

                jsonObj.put("extra_params", jArray);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasExtraUploadedInfo) {
                // Same pattern again. A single addExtraUploadedInfo call on the builder turns the
                // flag on and yields a one-element array here.
                JSONArray jArray = new JSONArray();
                Iterator iterator = item.extraUploadedInfo.iterator();

                while (iterator.hasNext()) {
                    StringPair element = (StringPair) iterator.next();
                    JSONObject jObject = StringPair.toJson(element);
                    jArray.put(jObject);
                }

                jsonObj.put("extra_uploaded_info", jArray);
            }
        } catch (Exception ex) {
        }

        try {
            // Emitted only when hasCalllogType was assigned true on the builder, since nothing in
            // CallLogItemBuilder sets it through a method.
            if (item.hasCalllogType) {
                jsonObj.put("calllog_type", item.calllogType);
            }
        } catch (Exception ex) {
        }

        try {
            if (item.hasFindInLocal) {
                jsonObj.put("find_in_local", item.findInLocal);
            }
        } catch (Exception ex) {
        }

        // Returned even when blocks failed, so callers get at least an empty JSONObject, never
        // null.
        return jsonObj;
    }
}
