/*
 * Holds one contact's display name, phone number, id and sort data, and can be written to and
 * rebuilt from a Parcel.
 */
package com.soldaren.wallpaper.video.callshow;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleContact implements Parcelable {
    private String sortKey;     // 用于排序的关键字
    private String firstWord;   // 显示的首字母
    private String name;
    private String phone;
    private String contactId;

    /**
     * Leaves every field null until the setters fill it.
     */
    public SimpleContact() {
    }

    public String getContactId() {
        return contactId;
    }

    public String getFirstWord() {
        return firstWord;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setContactId(String id) {
        contactId = id;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public String toString() {
        return "SimpleContact{" +
                "sortKey='" + sortKey + '\'' +
                ", firstWord='" + firstWord + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", contactId='" + contactId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the read order in the Parcel constructor exactly, since
        // Parcel strings carry no names. Reordering one side alone swaps values between fields.
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(contactId);
        dest.writeString(sortKey);
        dest.writeString(firstWord);
    }

    /**
     * Required by the Parcelable contract to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SimpleContact> CREATOR = new Parcelable.Creator<SimpleContact>() {

        @Override
        public SimpleContact createFromParcel(Parcel source) {
            return new SimpleContact(source);
        }

        @Override
        public SimpleContact[] newArray(int size) {
            return new SimpleContact[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel wrote them: name, phone, contactId,
     * sortKey, firstWord.
     */
    protected SimpleContact(Parcel in) {
        name = in.readString();
        phone = in.readString();
        contactId = in.readString();
        sortKey = in.readString();
        firstWord = in.readString();
    }
}
