/*
 * Parcelable.Creator for CallRequest that rebuilds each instance through CallRequest's Parcel
 * constructor and allocates arrays of the requested size.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

class CallRequestCreator implements Parcelable.Creator<CallRequest> {
    @Override
    public CallRequest createFromParcel(Parcel parcel) {
        return new CallRequest(parcel);
    }

    @Override
    public CallRequest[] newArray(int size) {
        return new CallRequest[size];
    }
}
