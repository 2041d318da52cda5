/*
 * Converts a personal-show record between JSON and an immutable object. fromJson reads each key in
 * its own try block into a PersonalShowBuilder, and toJson writes the fields back under the same
 * keys. The scalars (name, theme id, disable, timestamp) carry has-flags and are written only when
 * set. The image, slogan and exts lists have no flags and are always written, possibly empty.
 * Images are handed to UpdateInfo, slogans to VersionedText and extension pairs to StringPair.
 */
package alnezo;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalShow {
    private static final String TAG = "de";
    public final String name;
    public final boolean hasName;
    /**
     * The three lists have no flag. An empty Vector stands both for an absent key and for a list
     * that failed to parse.
     */
    public final Vector slogans;
    public final Vector exts;
    public final Vector images;
    public final int themeId;
    public final boolean hasThemeId;
    public final boolean disable;
    public final boolean hasDisable;
    public final long timestamp;
    public final boolean hasTimestamp;

    public static PersonalShowBuilder newBuilder() {
        return new PersonalShowBuilder();
    }

    PersonalShow(PersonalShowBuilder builder) {
        this.name = builder.name;
        this.hasName = builder.nameSet;
        this.images = builder.images;
        this.slogans = builder.slogans;
        this.themeId = builder.themeId;
        this.hasThemeId = builder.themeIdSet;
        this.disable = builder.disable;
        this.hasDisable = builder.disableSet;
        this.timestamp = builder.timestamp;
        this.hasTimestamp = builder.timestampSet;
        this.exts = builder.exts;
    }

    public static PersonalShow fromJson(JSONObject jsonObj) {
        PersonalShowBuilder builder = PersonalShow.newBuilder();
        try {
            builder.setName(jsonObj.getString("name"));
        } catch (Exception ex) {
        }

        try {
            Vector value = new Vector();
            // The keys are singular (image, slogan) while the fields are plural. toJson writes the
            // same singular keys.
            JSONArray jArray = jsonObj.getJSONArray("image");
            int size = jArray.length();

            for (int index = 0; index < size; index++) {
                // A non-object element throws before setImages, leaving images as the builder's
                // empty Vector instead of a partial list.
                JSONObject jObject = (JSONObject) jArray.get(index);
                UpdateInfo element = UpdateInfo.fromJson(jObject);
                value.add(element);
            }

            builder.setImages(value);
        } catch (Exception ex) {
        }

        try {
            Vector value = new Vector();
            JSONArray jArray = jsonObj.getJSONArray("slogan");
            int size = jArray.length();

            for (int index = 0; index < size; index++) {
                JSONObject jObject = (JSONObject) jArray.get(index);
                VersionedText element = VersionedText.fromJson(jObject);
                value.add(element);
            }

            builder.setSlogans(value);
        } catch (Exception ex) {
        }

        try {
            int value = jsonObj.getInt("theme_id");
            builder.setThemeId(value);
        } catch (Exception ex) {
        }

        try {
            // The flag records that a value was present. disable false with hasDisable true is
            // written back as false, unlike a missing key, which is not written at all.
            boolean value = jsonObj.getBoolean("disable");
            builder.setDisable(value);
        } catch (Exception ex) {
        }

        try {
            // Read as a long, matching the long field that toJson writes back.
            long value = jsonObj.getLong("timestamp");
            builder.setTimestamp(value);
        } catch (Exception ex) {
        }

        try {
            Vector value = new Vector();
            JSONArray jArray = jsonObj.getJSONArray("exts");
            int size = jArray.length();

            for (int index = 0; index < size; index++) {
                JSONObject jObject = (JSONObject) jArray.get(index);
                StringPair element = StringPair.fromJson(jObject);
                value.add(element);
            }

            builder.setExts(value);
        } catch (Exception ex) {
        }

        return builder.build();
    }

    /**
     * For example, parsing {"name":"a","theme_id":3} and passing the result here gives name a,
     * theme_id 3 and empty image, slogan and exts arrays, with no disable or timestamp keys.
     */
    public static JSONObject toJson(PersonalShow personalShow) {
        JSONObject jsonObj = new JSONObject();
        try {
            if (personalShow.hasName) {
                jsonObj.put("name", personalShow.name);
            }
        } catch (Exception ex) {
        }

        // Written without a flag check, so an object whose images were never set still produces an
        // empty image array.
        try {
            JSONArray jArray = new JSONArray();
            Iterator iterator = personalShow.images.iterator();

            while (iterator.hasNext()) {
                UpdateInfo element = (UpdateInfo) iterator.next();
                JSONObject jObject = UpdateInfo.toJson(element);
                jArray.put(jObject);
            }

            // The put comes after the loop, so any element that fails conversion drops the whole
            // image key rather than writing part of it.
            jsonObj.put("image", jArray);
        } catch (Exception ex) {
        }

        try {
            JSONArray jArray = new JSONArray();
            Iterator iterator = personalShow.slogans.iterator();

            while (iterator.hasNext()) {
                VersionedText element = (VersionedText) iterator.next();
                JSONObject jObject = VersionedText.toJson(element);
                jArray.put(jObject);
            }

            jsonObj.put("slogan", jArray);
        } catch (Exception ex) {
        }

        try {
            if (personalShow.hasThemeId) {
                jsonObj.put("theme_id", personalShow.themeId);
            }
        } catch (Exception ex) {
        }

        try {
            if (personalShow.hasDisable) {
                jsonObj.put("disable", personalShow.disable);
            }
        } catch (Exception ex) {
        }

        try {
            if (personalShow.hasTimestamp) {
                jsonObj.put("timestamp", personalShow.timestamp);
            }
        } catch (Exception ex) {
        }

        // exts follows the same rule: always attempted, and empty when nothing was set.
        try {
            JSONArray jArray = new JSONArray();
            Iterator iterator = personalShow.exts.iterator();

            while (iterator.hasNext()) {
                StringPair element = (StringPair) iterator.next();
                JSONObject jObject = StringPair.toJson(element);
                jArray.put(jObject);
            }

            jsonObj.put("exts", jArray);
        } catch (Exception ex) {
        }

        // Never null; failed blocks just leave their keys out.
        return jsonObj;
    }


}
