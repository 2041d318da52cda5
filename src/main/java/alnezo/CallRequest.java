/*
 * Carries the details of one call or message as public mutable fields and moves them across
 * process boundaries through Parcel. A Parcel is read back by position, so writeToParcel and the
 * Parcel constructor must keep the same field order. In that order flags comes before the extras
 * map, the reverse of how they are declared. The two public constructors set only source, number,
 * service center, sub id, timestamp, type and flags; every other field keeps its default.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class CallRequest implements Parcelable {
    public String source = "";
    public String sourceExtra = "";
    public String phoneNumber = "";
    public int subId = 0;
    /**
     * Defaults to 1 when no type is given, including through the five-argument constructor.
     */
    public int numberType = 1;
    public String serviceCenter = "";
    public long startTime = 0;
    public long timestamp = 0;
    public long duration = 0;
    public String deviceInfo = "";
    public String networkInfo = "";
    public Map<String, String> extras = new HashMap<>();
    public int flags = 0;
    public static final Parcelable.Creator<CallRequest> CREATOR = new CallRequestCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.source);
        parcel.writeString(this.sourceExtra);
        parcel.writeString(this.phoneNumber);
        parcel.writeInt(this.subId);
        parcel.writeInt(this.numberType);
        parcel.writeString(this.serviceCenter);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.timestamp);
        parcel.writeLong(this.duration);
        parcel.writeString(this.deviceInfo);
        parcel.writeString(this.networkInfo);
        parcel.writeInt(this.flags);
        // Written last; the reader must take it after flags, or every read from that point on
        // would be misaligned.
        parcel.writeMap(this.extras);
    }

    protected CallRequest(Parcel parcel) {
        this.source = parcel.readString();
        this.sourceExtra = parcel.readString();
        this.phoneNumber = parcel.readString();
        this.subId = parcel.readInt();
        this.numberType = parcel.readInt();
        this.serviceCenter = parcel.readString();
        this.startTime = parcel.readLong();
        this.timestamp = parcel.readLong();
        this.duration = parcel.readLong();
        this.deviceInfo = parcel.readString();
        this.networkInfo = parcel.readString();
        this.flags = parcel.readInt();
        // A fresh map is created here because readMap fills an existing map rather than returning
        // a new one.
        this.extras = new HashMap<>();
        // Map's class loader is the bootstrap loader, so only values the framework itself can
        // unmarshal, such as Strings, read back.
        parcel.readMap(this.extras, Map.class.getClassLoader());
    }

    /**
     * Values are stored exactly as passed, so a null argument replaces the empty-string default.
     */
    public CallRequest(String source, String phoneNumber, String sc, int subId, long ts) {
        this.source = source;
        this.phoneNumber = phoneNumber;
        this.serviceCenter = sc;
        this.subId = subId;
        this.timestamp = ts;
        this.numberType = 1;
        this.flags = 0;
    }

    public CallRequest(String source, String phoneNumber, String sc, int subId, long ts, int numberType, int flags) {
        this.source = source;
        this.phoneNumber = phoneNumber;
        this.serviceCenter = sc;
        this.subId = subId;
        this.timestamp = ts;
        this.numberType = numberType;
        this.flags = flags;
    }
}
