/*
 * Parcelable.Creator for DetectResult that rebuilds each instance through DetectResult's Parcel
 * constructor and allocates arrays of the requested size.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

class DetectResultCreator implements Parcelable.Creator<DetectResult> {
    @Override
    public DetectResult createFromParcel(Parcel parcel) {
        return new DetectResult(parcel);
    }

    @Override
    public DetectResult[] newArray(int size) {
        return new DetectResult[size];
    }
}
