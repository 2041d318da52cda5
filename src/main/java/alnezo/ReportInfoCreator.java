/*
 * Parcelable.Creator for ReportInfo that rebuilds instances through ReportInfo's Parcel
 * constructor and allocates arrays of the requested size.
 */
package alnezo;

import android.os.Parcel;
import android.os.Parcelable;

class ReportInfoCreator implements Parcelable.Creator<ReportInfo> {
    @Override
    public ReportInfo createFromParcel(Parcel parcel) {
        return new ReportInfo(parcel);
    }

    @Override
    public ReportInfo[] newArray(int size) {
        return new ReportInfo[size];
    }
}
