/*
 * Holds one mark source with count, type, src and srcName, each paired with a flag recording
 * whether it was set. Instances are built from a CustomMarkBuilder whose title, code, level and
 * note fields become type, count, src and srcName. fromJson and toJson map these to and from the
 * JSON keys "type", "count", "src" and "src_name".
 */
package alnezo;

import org.json.JSONObject;

// 标记来源
public class SourceItem {
    public final int count;
    public final boolean hasCount;
    public final String type;
    public final boolean hasType;
    public final int src;
    public final boolean hasSrc;
    public final String srcName;
    public final boolean hasSrcName;
    private static final String EMPTY = "";

    public static CustomMarkBuilder newBuilder() {
        return new CustomMarkBuilder();
    }

    SourceItem(CustomMarkBuilder customMarkBuilder) {
        type = customMarkBuilder.title;
        hasType = customMarkBuilder.titleSet;
        count = customMarkBuilder.code;
        hasCount = customMarkBuilder.codeSet;
        src = customMarkBuilder.level;
        hasSrc = customMarkBuilder.levelSet;
        srcName = customMarkBuilder.note;
        hasSrcName = customMarkBuilder.noteSet;
    }

    /**
     * Writes only flagged fields. Any exception, including one from a null entity, yields null
     * rather than a partial object.
     */
    public static JSONObject toJson(SourceItem enity) {
        try {
            JSONObject json = new JSONObject();
            if (enity.hasCount) {
                json.put("count", enity.count);
            }
            if (enity.hasType) {
                json.put("type", enity.type);
            }
            if (enity.hasSrc) {
                json.put("src", enity.src);
            }
            if (enity.hasSrcName) {
                json.put("src_name", enity.srcName);
            }
            return json;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Each key is read in its own try block, so a missing or wrongly typed key only skips its
     * setter. {"type":"x","src":3} calls setTitle and setLevel and never calls setCode or setNote.
     */
    public static SourceItem fromJson(JSONObject jsonObject) {
        CustomMarkBuilder builder = SourceItem.newBuilder();
        try {
            builder.setTitle(jsonObject.getString("type"));
        } catch (Exception ignored) {
        }
        try {
            builder.setCode(jsonObject.getInt("count"));
        } catch (Exception ignored) {
        }
        try {
            builder.setLevel(jsonObject.getInt("src"));
        } catch (Exception ignored) {
        }
        try {
            builder.setNote(jsonObject.getString("src_name"));
        } catch (Exception ignored) {
        }
        return builder.build();
    }
}
