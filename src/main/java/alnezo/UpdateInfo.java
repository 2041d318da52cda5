/*
 * Holds an immutable update description (size, version, URL, note) with has flags and converts it
 * to and from JSON through UpdateInfoBuilder; the JSON keys match the field names.
 */
package alnezo;

import org.json.JSONObject;

public class UpdateInfo {
    private static final String TAG = "cj";
    public final int size;
    public final boolean hasSize;
    public final long version;
    public final boolean hasVersion;
    public final String url;
    public final boolean hasUrl;
    public final String note;
    public final boolean hasNote;

    public static UpdateInfoBuilder builder() {
        return new UpdateInfoBuilder();
    }

    UpdateInfo(UpdateInfoBuilder builder) {
        this.size = builder.size;
        this.hasSize = builder.hasSize;
        this.version = builder.version;
        this.hasVersion = builder.hasVersion;
        this.url = builder.url;
        this.hasUrl = builder.hasUrl;
        this.note = builder.note;
        this.hasNote = builder.hasNote;
    }

    /**
     * Each key is read in its own try block, so for {"size":10,"url":"u"} only size and url end up
     * flagged, and toJson then writes just those two.
     */
    public static UpdateInfo fromJson(JSONObject object) {
        UpdateInfoBuilder builder = UpdateInfo.builder();

        try {
            builder.setSize(object.getInt("size"));
        } catch (Exception e) {
        }

        // version is read with getLong, so values beyond int range are kept, while size is an int.
        try {
            builder.setVersion(object.getLong("version"));
        } catch (Exception e) {
        }

        try {
            builder.setUrl(object.getString("url"));
        } catch (Exception e) {
        }

        try {
            builder.setNote(object.getString("note"));
        } catch (Exception e) {
        }

        return builder.build();
    }

    /**
     * Mirrors fromJson: a key is written only when its flag is set.
     */
    public static JSONObject toJson(UpdateInfo self) {
        JSONObject jo = new JSONObject();
        try {
            if (self.hasSize) {
                jo.put("size", self.size);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasVersion) {
                jo.put("version", self.version);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasUrl) {
                jo.put("url", self.url);
            }
        } catch (Exception e) {
        }
        try {
            if (self.hasNote) {
                jo.put("note", self.note);
            }
        } catch (Exception e) {
        }
        return jo;
    }
}
