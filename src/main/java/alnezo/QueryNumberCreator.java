/*
 * Parcelable.Creator for QueryNumber that rebuilds each instance through QueryNumber's Parcel
 * constructor and allocates arrays of the requested size.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

class QueryNumberCreator implements Parcelable.Creator<QueryNumber> {
    @Override
    public QueryNumber createFromParcel(Parcel parcel) {
        return new QueryNumber(parcel);
    }

    @Override
    public QueryNumber[] newArray(int size) {
        return new QueryNumber[size];
    }
}
