/*
 * Parcelable.Creator for ModelRecord that rebuilds each instance through ModelRecord's Parcel
 * constructor and allocates arrays of the requested size.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

class ModelRecordCreator implements Parcelable.Creator<ModelRecord> {
    @Override
    public ModelRecord createFromParcel(Parcel parcel) {
        return new ModelRecord(parcel);
    }

    @Override
    public ModelRecord[] newArray(int size) {
        return new ModelRecord[size];
    }
}
