/*
 * Parcelable.Creator for RouteInfo that rebuilds instances through RouteInfo's Parcel constructor
 * and allocates arrays of the requested size.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

class RouteInfoCreator implements Parcelable.Creator<RouteInfo> {
    @Override
    public RouteInfo createFromParcel(Parcel parcel) {
        return new RouteInfo(parcel);
    }

    @Override
    public RouteInfo[] newArray(int size) {
        return new RouteInfo[size];
    }
}
