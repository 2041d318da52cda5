/*
 * Extends a call request with per-analysis flags and a cached special-number test used by scoring.
 * The copy constructor passes only the seven constructor fields. As a result sourceExtra,
 * startTime, duration, deviceInfo, networkInfo and extras start at their defaults. Its parcel form
 * carries only the base fields.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CheckedCallRequest extends CallRequest {
    public boolean shouldCheckFraud;
    public boolean shouldRecord;
    private ArrayList<String> matchedRules;
    private boolean specialComputed;
    private boolean specialNumber;
    public static final Parcelable.Creator<CheckedCallRequest> CREATOR = new CheckedCallRequestCreator();

    public CheckedCallRequest(CallRequest request) {
        this(request.source, request.phoneNumber, request.serviceCenter, request.subId, 
             request.timestamp, request.numberType, request.flags);
    }

    public CheckedCallRequest(String source, String phoneNumber, String sc, int subId,
                               long ts, int numberType, int flags) {
        super(source, phoneNumber, sc, subId, ts, numberType, flags);
        // Both check flags start true in every new wrapper, whichever constructor builds it.
        this.shouldCheckFraud = true;
        this.shouldRecord = true;
        this.matchedRules = null;
        this.specialComputed = false;
        this.specialNumber = false;
    }

    public CheckedCallRequest(Parcel parcel) {
        // Reads the base fields in the order writeToParcel below writes them. The added flags are
        // not in the parcel and go back to their starting values.
        super(parcel);
        this.shouldCheckFraud = true;
        this.shouldRecord = true;
        this.matchedRules = null;
        this.specialComputed = false;
        this.specialNumber = false;
    }

    public boolean isSpecialNumber() {
        // SmsParser runs at most once per instance, so a later change to phoneNumber does not
        // refresh the cached answer.
        if (!this.specialComputed) {
            this.specialNumber = SmsParser.isSpecialNumber(this.phoneNumber);
            this.specialComputed = true;
        }
        return this.specialNumber;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Follows the same sequence as CallRequest.writeToParcel, which the Parcel constructor
        // relies on through super.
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
        parcel.writeMap(this.extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
