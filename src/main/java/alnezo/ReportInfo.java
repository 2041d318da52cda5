/*
 * Carries one report about a number or message, with call timing, text, tags, score, level and
 * free-form extras, and lets it cross Parcel boundaries. writeToParcel and the Parcel constructor
 * must list the fields in the same order and with the same types, because Parcel data has no field
 * names. A mismatch shifts every later field, so any new field has to go into the same slot in
 * both.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ReportInfo implements Parcelable {
    public static final Creator<ReportInfo> CREATOR = new ReportInfoCreator();
    public int kind;
    public String number;
    public String contactName;
    public String contactNameMd5;
    public long date;
    public long during;
    public int callType;
    public String message;
    public long startTime;
    public long endTime;
    public String location;
    public int flag;
    public int score;
    public String tagA;
    public String tagB;
    public String tagC;
    public int level;
    /**
     * Starts as an empty map so the Parcel constructor can fill it in place with readMap.
     */
    public HashMap<String, String> extras = new HashMap();

    public ReportInfo() {
    }

    /**
     * Adds nothing over Object.toString, so it prints the class name and hash code rather than any
     * field values.
     */
    public String toString() {
        return super.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kind);
        dest.writeString(this.number);
        dest.writeString(this.contactName);
        dest.writeString(this.contactNameMd5);
        dest.writeLong(this.date);
        dest.writeLong(this.during);
        dest.writeInt(this.callType);
        dest.writeString(this.message);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.location);
        dest.writeInt(this.flag);
        dest.writeInt(this.score);
        dest.writeString(this.tagA);
        dest.writeString(this.tagB);
        dest.writeString(this.tagC);
        dest.writeInt(this.level);
        // The extras map is written last, so it must also be read last.
        dest.writeMap(this.extras);
    }

    public ReportInfo(Parcel in) {
        this.kind = in.readInt();
        this.number = in.readString();
        this.contactName = in.readString();
        this.contactNameMd5 = in.readString();
        this.date = in.readLong();
        this.during = in.readLong();
        this.callType = in.readInt();
        this.message = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.location = in.readString();
        this.flag = in.readInt();
        this.score = in.readInt();
        this.tagA = in.readString();
        this.tagB = in.readString();
        this.tagC = in.readString();
        this.level = in.readInt();
        // A null ClassLoader makes readMap use the default loader.
        in.readMap(this.extras, (ClassLoader) null);
    }
}
