/*
 * Holds an immutable mark configuration: lists of standard marks, custom marks, tucao tags,
 * extension pairs and popup marks, plus security and blocking settings, a timestamp and a popup
 * type. fromJson fills a MarkConfigBuilder key by key and toJson writes the fields back,
 * delegating list elements to TypeCount, SourceItem, ExtCountRecord and StringPair. The lists
 * start as empty vectors in the builder, so after fromJson none of them is null, while each scalar
 * carries a has flag that decides whether its key is written.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkConfig {
    private static final String TAG = "cy";
    /**
     * Among the lists only popupMarks has a has flag, and toJson ignores it; the other lists show
     * absence only by being empty.
     */
    public final Vector stdMarks;
    public final Vector cusMarks;
    public final int securityLevel;
    public final boolean hasSecurityLevel;
    public final int blockThreshold;
    public final boolean hasBlockThreshold;
    public final int secLevelCode;
    public final boolean hasSecLevelCode;
    public final int minBlockNum;
    public final boolean hasMinBlockNum;
    public final long timestamp;
    public final boolean hasTimestamp;
    public final Vector tucaoTags;
    public final Vector exts;
    public final int popupType;
    public final boolean hasPopupType;
    public final Vector popupMarks;
    public final boolean hasPopupMarks;

    public static MarkConfigBuilder builder() {
        return new MarkConfigBuilder();
    }

    /**
     * Only fields the builder exposes are copied; its private presence flags for stdMarks,
     * cusMarks, tucaoTags and exts stay behind, so this object cannot tell an explicitly empty
     * list from one never set.
     */
    MarkConfig(MarkConfigBuilder builder) {
        this.stdMarks = builder.stdMarks;
        this.cusMarks = builder.cusMarks;
        this.securityLevel = builder.securityLevel;
        this.hasSecurityLevel = builder.hasSecurityLevel;
        this.blockThreshold = builder.blockThreshold;
        this.hasBlockThreshold = builder.hasBlockThreshold;
        this.secLevelCode = builder.secLevelCode;
        this.hasSecLevelCode = builder.hasSecLevelCode;
        this.minBlockNum = builder.minBlockNum;
        this.hasMinBlockNum = builder.hasMinBlockNum;
        this.timestamp = builder.timestamp;
        this.hasTimestamp = builder.hasTimestamp;
        this.tucaoTags = builder.tucaoTags;
        this.exts = builder.exts;
        this.popupType = builder.popupType;
        this.hasPopupType = builder.hasPopupType;
        this.popupMarks = builder.popupMarks;
        this.hasPopupMarks = builder.hasPopupMarks;
    }

    /**
     * Each key is parsed in its own try block, so a missing or malformed key affects only its own
     * field. A list reaches the builder only after every element converts; otherwise the builder
     * keeps its empty default vector.
     */
    public static MarkConfig fromJson(JSONObject object) {
        MarkConfigBuilder builder = MarkConfig.builder();

        try {
            Vector stdMarks = new Vector();
            JSONArray ja = object.getJSONArray("stdmarks");

            for(int i = 0; i < ja.length(); ++i) {
                stdMarks.add(TypeCount.fromJson((JSONObject)ja.get(i)));
            }

            builder.setStdMarks(stdMarks);
        } catch (Exception e) {
        }

        try {
            Vector cusMarks = new Vector();
            JSONArray ja = object.getJSONArray("cusmarks");

            for(int i = 0; i < ja.length(); ++i) {
                cusMarks.add(SourceItem.fromJson((JSONObject)ja.get(i)));
            }

            builder.setCusMarks(cusMarks);
        } catch (Exception e) {
        }

        try {
            builder.setSecurityLevel(object.getInt("security_level"));
        } catch (Exception e) {
        }

        try {
            builder.setBlockThreshold(object.getInt("block_threshold"));
        } catch (Exception e) {
        }

        try {
            // The JSON key is the short "sec_lv" while the field is secLevelCode; toJson writes it
            // back under the same key.
            builder.setSecLevelCode(object.getInt("sec_lv"));
        } catch (Exception e) {
        }

        try {
            builder.setMinBlockNum(object.getInt(
                    "min_block_num"));
        } catch (Exception e) {
        }

        try {
            builder.setTimestamp(object.getLong("timestamp"));
        } catch (Exception e) {
        }

        try {
            Vector tucaoTags = new Vector();
            JSONArray ja = object.getJSONArray("tucao_tags");

            for(int i = 0; i < ja.length(); ++i) {
                tucaoTags.add(ExtCountRecord.fromJson((JSONObject)ja.get(i)));
            }

            builder.setTucaoTags(tucaoTags);
        } catch (Exception e) {
        }

        try {
            Vector exts = new Vector();
            JSONArray ja = object.getJSONArray("exts");

            for(int i = 0; i < ja.length(); ++i) {
                exts.add(StringPair.fromJson((JSONObject)ja.get(i)));
            }

            builder.setExts(exts);
        } catch (Exception e) {
        }

        try {
            builder.setPopupType(object.getInt("popup_type"));
        } catch (Exception e) {
        }

        try {
            // Every element must already be a JSON string: the cast throws on a number such as 5,
            // and then the whole "popup_mark" list falls back to the empty default.
            Vector popupMarks = new Vector();
            JSONArray ja = object.getJSONArray("popup_mark");

            for(int i = 0; i < ja.length(); ++i) {
                popupMarks.add((String)ja.get(i));
            }

            builder.setPopupMarks(popupMarks);
        } catch (Exception e) {
        }

        return builder.build();
    }

    /**
     * List keys are written on every call, as empty arrays when a list is empty; only a null list
     * or an element of the wrong type leaves one out. Scalars follow their has flags, except
     * popup_type.
     */
    public static JSONObject toJson(MarkConfig self) {
        JSONObject jo = new JSONObject();

        try {
            JSONArray ja = new JSONArray();
            Iterator iterator = self.stdMarks.iterator();

            while(iterator.hasNext()) {
                TypeCount stdMark = (TypeCount)iterator.next();
                ja.put(TypeCount.toJson(stdMark));
            }

            jo.put("stdmarks", ja);
        } catch (Exception e) {
        }

        try {
            JSONArray ja = new JSONArray();
            Iterator iterator = self.cusMarks.iterator();

            while(iterator.hasNext()) {
                SourceItem cusMark = (SourceItem)iterator.next();
                ja.put(SourceItem.toJson(cusMark));
            }

            jo.put("cusmarks", ja);
        } catch (Exception e) {
        }

        try {
            if (self.hasSecurityLevel) {
                jo.put("security_level", self.securityLevel);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasBlockThreshold) {
                jo.put("block_threshold", self.blockThreshold);
            }
        } catch (Exception e) {
        }

        try {
            if (self.hasSecLevelCode) {
                jo.put("sec_lv", self.secLevelCode);
            }
        } catch (Exception e) {
        }

        try {
            if (self.hasMinBlockNum) {
                jo.put("min_block_num", self.minBlockNum);
            }
        } catch (Exception e) {
        }

        try {
            if (self.hasTimestamp) {
                jo.put("timestamp", self.timestamp);
            }
        } catch (Exception e) {
        }

        try {
            JSONArray ja = new JSONArray();
            Iterator iterator = self.tucaoTags.iterator();

            while(iterator.hasNext()) {
                ExtCountRecord tucaoTag = (ExtCountRecord)iterator.next();
                ja.put(ExtCountRecord.toJson(tucaoTag));
            }

            jo.put("tucao_tags", ja);
        } catch (Exception e) {
        }

        try {
            JSONArray ja = new JSONArray();
            Iterator iterator = self.exts.iterator();

            while(iterator.hasNext()) {
                StringPair ext = (StringPair)iterator.next();
                ja.put(StringPair.toJson(ext));
            }

            jo.put("exts", ja);
        } catch (Exception e) {
        }

        // popup_type is always present: an unset value is written as 0, which also matches the
        // builder's default, so output for unset and for an explicit 0 is identical.
        try {
            if (self.hasPopupType) {
                jo.put("popup_type", self.popupType);
            } else {
                jo.put("popup_type", 0);
            }
        } catch (Exception e) {
        }

        // Elements are put as they are, without conversion, and hasPopupMarks is not checked.
        try {
            JSONArray ja = new JSONArray();
            Iterator iterator = self.popupMarks.iterator();

            while(iterator.hasNext()) {
                Object popupMark = iterator.next();
                ja.put(popupMark);
            }

            jo.put("popup_mark", ja);
        } catch (Exception e) {
        }

        return jo;
    }
}
