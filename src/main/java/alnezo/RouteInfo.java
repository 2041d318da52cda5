/*
 * Parcelable route description made of a title, a list of ModelRecord points, a DetectResult,
 * integer tags and a set of scalar, string and map attributes. writeToParcel writes every field
 * except category, in a fixed order that the Parcel constructor reads back in the same sequence.
 * After reading, category is rebuilt from the extras map through applyLocalCategory and
 * parseIntParam, so it survives a parcel round trip only when it is stored in extras under
 * category_local. The tag helpers check whether the tags list contains 12 or 8.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteInfo implements Parcelable {
    public String title = "";
    public List<ModelRecord> points = new ArrayList();
    public DetectResult info = new DetectResult();
    public List<Integer> tags = new ArrayList();
    public int type = 0;
    public int category = 0;
    public String description = "";
    public String note = "";
    public Map<String, String> extras = new HashMap();
    /**
     * startId, endId and maxCount default to -1, while the other integer fields default to 0.
     */
    public int startId = -1;
    public int endId = -1;
    public String code = "";
    public boolean enabled = false;
    public Map<String, String> params = new HashMap();
    public int maxCount = -1;
    public long timestamp = 0;
    public long updatedAt = 0;
    public int version = 0;
    public String subtitle = "";
    public String imageUrl = "";
    public String iconUrl = "";
    public int sortOrder = 0;
    public String extra = "";

    public RouteInfo() {
    }

    public boolean hasTag12() {
        return this.tags.contains(12);
    }

    public boolean hasTag8() {
        return this.tags.contains(8);
    }

    /**
     * A null or empty map leaves category unchanged; a non-empty map always overwrites it, falling
     * back to 0 when the key is missing or its value is not an integer.
     */
    private void applyLocalCategory(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            this.category = parseIntParam(map, "category_local", 0);
        }
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeString(this.title);
        // Written as a typed list, so it must be read back with ModelRecord.CREATOR as the
        // constructor does.
        p.writeTypedList(this.points);
        p.writeParcelable(this.info, i);
        p.writeList(this.tags);
        p.writeInt(this.type);
        p.writeString(this.description);
        p.writeString(this.note);
        p.writeMap(this.extras);
        p.writeInt(this.startId);
        p.writeInt(this.endId);
        p.writeString(this.code);
        // enabled is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        p.writeByte((this.enabled ? (byte) 1 : 0));
        p.writeInt(this.maxCount);
        p.writeMap(this.params);
        p.writeLong(this.timestamp);
        p.writeLong(this.updatedAt);
        p.writeInt(this.version);
        p.writeString(this.subtitle);
        p.writeString(this.imageUrl);
        p.writeString(this.iconUrl);
        p.writeInt(this.sortOrder);
        p.writeString(this.extra);
    }

    /**
     * A missing key gives parseInt a null, which throws, so the default is returned; for example
     * "7" gives 7, while "x" or no entry gives 0.
     */
    private int parseIntParam(Map<String, String> map, String key, int defaultValue) {
        try {
            return Integer.parseInt(map.get(key));
        } catch (Exception unused) {
            return defaultValue;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    protected RouteInfo(Parcel parcel) {
        this.type = 0;
        this.category = 0;
        this.description = "";
        this.note = "";
        this.extras = new HashMap();
        this.startId = -1;
        this.endId = -1;
        this.code = "";
        this.enabled = false;
        this.params = new HashMap();
        this.maxCount = -1;
        this.timestamp = 0;
        this.updatedAt = 0;
        this.version = 0;
        this.subtitle = "";
        this.imageUrl = "";
        this.iconUrl = "";
        this.sortOrder = 0;
        this.extra = "";
        this.title = parcel.readString();
        // Each point is rebuilt through ModelRecord's Parcel constructor.
        this.points = parcel.createTypedArrayList(ModelRecord.CREATOR);
        this.info = (DetectResult) parcel.readParcelable(DetectResult.class.getClassLoader());
        // readList and readMap add into an existing collection, so fresh ones are created before
        // each read.
        this.tags = new ArrayList();
        parcel.readList(this.tags, Integer.class.getClassLoader());
        this.type = parcel.readInt();
        this.description = parcel.readString();
        this.note = parcel.readString();
        this.extras = new HashMap();
        parcel.readMap(this.extras, Map.class.getClassLoader());
        this.startId = parcel.readInt();
        this.endId = parcel.readInt();
        this.code = parcel.readString();
        this.enabled = parcel.readByte() != 0;
        this.maxCount = parcel.readInt();
        this.params = new HashMap();
        parcel.readMap(this.params, Map.class.getClassLoader());
        this.timestamp = parcel.readLong();
        this.updatedAt = parcel.readLong();
        this.version = parcel.readInt();
        this.subtitle = parcel.readString();
        this.imageUrl = parcel.readString();
        this.iconUrl = parcel.readString();
        this.sortOrder = parcel.readInt();
        this.extra = parcel.readString();
        // category is not parceled; it is restored from the extras map
        applyLocalCategory(this.extras);
    }

    public static final Creator<RouteInfo> CREATOR = new RouteInfoCreator();
}
