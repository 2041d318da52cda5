/*
 * Describes one phone number to query, with its call details, and lets it cross Parcel boundaries.
 * The int and long fields start at -1 until assigned. writeToParcel and the Parcel constructor
 * must handle the fields in exactly the same order and with the same types, because a Parcel
 * carries no field names. A new field must therefore go into the same position in both.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class QueryNumber implements Parcelable {
    /**
     * Parcelable requires this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<QueryNumber> CREATOR = new QueryNumberCreator();
    public String number;
    public int simId = -1;
    public boolean isContact;
    public String contactName;
    public String contactNameMd5;
    public int callType = -1;
    public long date = -1;
    public long during = -1;
    public int callLogType = -1;
    public HashMap<String, String> ext;

    public QueryNumber() {

    }


    @Override
    public String toString() {
        return "QueryNum{" +
                "number='" + number + '\'' +
                ", simId=" + simId +
                ", isContact=" + isContact +
                ", contactName='" + contactName + '\'' +
                ", contactNameMd5='" + contactNameMd5 + '\'' +
                ", callType=" + callType +
                ", date=" + date +
                ", during=" + during +
                ", callLogType=" + callLogType +
                ", ext=" + ext +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeInt(this.simId);
        // The boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.isContact ? (byte) 1 : (byte) 0);
        dest.writeString(this.contactName);
        dest.writeString(this.contactNameMd5);
        dest.writeInt(this.callType);
        dest.writeLong(this.date);
        dest.writeLong(this.during);
        dest.writeInt(this.callLogType);
        // The map is written last, so it must also be read last.
        dest.writeMap(this.ext);
    }

    protected QueryNumber(Parcel in) {
        this.number = in.readString();
        this.simId = in.readInt();
        this.isContact = in.readByte() != 0;
        this.contactName = in.readString();
        this.contactNameMd5 = in.readString();
        this.callType = in.readInt();
        this.date = in.readLong();
        this.during = in.readLong();
        this.callLogType = in.readInt();
        // readHashMap resolves the map's values with this class's loader.
        this.ext = in.readHashMap(QueryNumber.class.getClassLoader());
    }

}
