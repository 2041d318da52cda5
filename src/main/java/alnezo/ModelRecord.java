/*
 * Parcelable value record holding a name, type, state, score, group and address, plus a string
 * property map. Instances come from the default, copying or full constructors, or from a Parcel
 * through CREATOR. writeToParcel and the Parcel constructor must touch the fields in the same
 * order, so any field added to one must be added to the other at the same position.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Parcelable model record. isAvailable and isClosed both require type 0 and not blocked. They differ only
 * in state: 0 means available, -1 means closed.
 */
public class ModelRecord implements Parcelable {
    private static final String TAG = ModelRecord.class.getSimpleName();
    public boolean blocked = false;
    public int type = 0;
    public int groupId = 0;
    public float score = 0;
    public String address = "";
    public int state = 0;
    public int order = 0;
    public Map<String, String> properties = new HashMap<>();

    /**
     * Leaves name null, since name has no initializer.
     */
    public ModelRecord() {
    }

    public boolean isAvailable() {
        return this.type == 0 && this.state == 0 && !this.blocked;
    }

    public boolean isClosed() {
        return this.type == 0 && this.state == -1 && !this.blocked;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // The order here, including groupId written twice, is exactly what the Parcel constructor
        // reads back.
        out.writeByte((byte) (this.blocked ? 1 : 0));
        // score is stored as a fixed-point value in millionths
        out.writeInt((int) (this.score * 1000000.0f));
        out.writeInt(this.order);
        out.writeInt(this.groupId);
        out.writeInt(this.type);
        out.writeInt(this.state);
        out.writeString(this.name);
        out.writeInt(this.groupId);
        out.writeString(this.address);
        out.writeMap(this.properties);
    }

    /**
     * Copies only the scalar and string fields; properties stays the fresh empty map from its
     * initializer rather than taking other's entries.
     */
    public ModelRecord(ModelRecord other) {
        this.name = other.name;
        this.type = other.type;
        this.score = other.score;
        this.state = other.state;
        this.blocked = other.blocked;
        this.groupId = other.groupId;
        this.address = other.address;
        this.order = other.order;
    }

    public ModelRecord(String name, int type, float score, int state, boolean blocked,
                     int groupId, String address, int order) {
        this.name = name;
        this.type = type;
        this.score = score;
        this.state = state;
        this.blocked = blocked;
        this.groupId = groupId;
        this.address = address;
        this.order = order;
    }

    protected ModelRecord(Parcel parcel) {
        this.blocked = parcel.readByte() != 0;
        // Reverses the millionths encoding, so 750000 becomes 0.75f.
        this.score = parcel.readInt() / 1000000.0f;
        this.order = parcel.readInt();
        this.groupId = parcel.readInt();
        this.type = parcel.readInt();
        this.state = parcel.readInt();
        this.name = parcel.readString();
        // This second groupId read overwrites the first, matching the second write.
        this.groupId = parcel.readInt();
        this.address = parcel.readString();
        parcel.readMap(this.properties, Map.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Also used by RouteInfo to rebuild its list of points.
     */
    public static final Creator<ModelRecord> CREATOR = new ModelRecordCreator();

    public String name;
}
