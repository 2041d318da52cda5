/*
 * Holds a chat group's owner and its list of admins, each as a GroupMemberData, and moves them
 * through a Parcel. writeToParcel writes the admin list and then the owner, and the Parcel
 * constructor reads them back in that order. CirclesData uses this to answer owner and admin
 * checks.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupManagerData implements Parcelable {
    // 管理员列表
    private List<GroupMemberData> admin;
    // 群主
    private GroupMemberData owner;

    public GroupManagerData() {

    }

    public List<GroupMemberData> getAdmin() {
        return admin;
    }

    public GroupMemberData getOwner() {
        return owner;
    }

    public void setAdmin(List<GroupMemberData> admin) {
        this.admin = admin;
    }

    public void setOwner(GroupMemberData owner) {
        this.owner = owner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The admin list must be written before the owner, because the Parcel constructor reads in
     * that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.admin);
        dest.writeParcelable(this.owner, flags);
    }

    protected GroupManagerData(Parcel in) {
        // A null admin list written by writeTypedList is read back as null, not as an empty list.
        this.admin = in.createTypedArrayList(GroupMemberData.CREATOR);
        this.owner = in.readParcelable(GroupMemberData.class.getClassLoader());
    }

    public static final Parcelable.Creator<GroupManagerData> CREATOR = new Parcelable.Creator<GroupManagerData>() {
        @Override
        public GroupManagerData createFromParcel(Parcel source) {
            return new GroupManagerData(source);
        }

        @Override
        public GroupManagerData[] newArray(int size) {
            return new GroupManagerData[size];
        }
    };
}
