/*
 * Holds one group member's role, account string and numeric suid. Gson fills it from JSON, and it
 * is passed between Android components as a Parcelable. The account field takes its value from a
 * differently named JSON key through @SerializedName. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them: suid, role, then account.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupMemberData implements Parcelable {
    private String role;
    @SerializedName("tim_member_account")
    private String timAccount;
    private int suid;

    public GroupMemberData() {
    }

    public String getRole() {
        return role;
    }

    public int getSuid() {
        return suid;
    }

    public String getTimAccount() {
        return timAccount;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSuid(int suid) {
        this.suid = suid;
    }

    public void setTimAccount(String timAccount) {
        this.timAccount = timAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. Any new field must be written and read at the
        // same position in the Parcel constructor below, or every later read will shift.
        dest.writeInt(this.suid);
        dest.writeString(this.role);
        dest.writeString(this.timAccount);
    }

    protected GroupMemberData(Parcel in) {
        this.suid = in.readInt();
        this.role = in.readString();
        this.timAccount = in.readString();
    }

    public static final Creator<GroupMemberData> CREATOR = new Creator<GroupMemberData>() {
        @Override
        public GroupMemberData createFromParcel(Parcel source) {
            return new GroupMemberData(source);
        }

        @Override
        public GroupMemberData[] newArray(int size) {
            return new GroupMemberData[size];
        }
    };
}
