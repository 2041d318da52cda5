package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

class GeoPointCreator implements Parcelable.Creator<GeoPoint2> {
    @Override
    public GeoPoint2 createFromParcel(Parcel parcel) {
        return new GeoPoint2(parcel);
    }

    @Override
    public GeoPoint2[] newArray(int size) {
        return new GeoPoint2[size];
    }
}
