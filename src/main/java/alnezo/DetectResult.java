/*
 * Holds one detection outcome, using -1 to mean unset for level, code and score, and parcels it
 * across process boundaries. The parcel holds one byte for blocked, three ints, three more flag
 * bytes and then the reasons list. The Parcel constructor reads them back in exactly that order.
 * skipped is not in the parcel, so a result read back from one has it false and counts as allowed.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DetectResult implements Parcelable {
    public boolean blocked;
    public int level;
    public int code;
    public int score;
    public boolean hasLevel;
    public boolean pseudoBlocked;
    public boolean fromCache;
    public ArrayList<String> reasons;
    public boolean skipped;

    public static final Parcelable.Creator<DetectResult> CREATOR = new DetectResultCreator();

    public DetectResult() {
        this.blocked = false;
        this.level = -1;
        this.code = -1;
        this.score = -1;
        this.hasLevel = false;
        this.pseudoBlocked = false;
        this.fromCache = false;
        this.skipped = false;
    }

    public boolean matchesLevel(int level) {
        // A level matches only when hasLevel is set, so a default result never matches -1 even
        // though level holds -1.
        return this.hasLevel && level == this.level;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Booleans are written as bytes, 1 or 0, and the reader treats any non-zero byte as true.
        parcel.writeByte((byte) (this.blocked ? 1 : 0));
        parcel.writeInt(this.level);
        parcel.writeInt(this.code);
        parcel.writeInt(this.score);
        parcel.writeByte((byte) (this.hasLevel ? 1 : 0));
        parcel.writeByte((byte) (this.pseudoBlocked ? 1 : 0));
        parcel.writeByte((byte) (this.fromCache ? 1 : 0));
        parcel.writeStringList(this.reasons);
    }

    public boolean isAllowed() {
        return !skipped;
    }

    protected DetectResult(Parcel parcel) {
        // Defaults are set first so that skipped, which is never read from the parcel, keeps
        // false.
        this.blocked = false;
        this.level = -1;
        this.code = -1;
        this.score = -1;
        this.hasLevel = false;
        this.pseudoBlocked = false;
        this.fromCache = false;
        this.skipped = false;
        this.blocked = parcel.readByte() != 0;
        this.level = parcel.readInt();
        this.code = parcel.readInt();
        this.score = parcel.readInt();
        this.hasLevel = parcel.readByte() != 0;
        this.pseudoBlocked = parcel.readByte() != 0;
        this.fromCache = parcel.readByte() != 0;
        // reasons has no default, so a null list is written as null and reads back as null.
        this.reasons = parcel.createStringArrayList();
    }
}
