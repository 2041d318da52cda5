/*
 * Represents a tag chosen for an upload, which counts as a circle tag when its id is positive and
 * as a plain named tag otherwise, plus a flag marking it as local. Equality follows that split,
 * and the object is sent between Android components as a Parcelable whose writer and reader use
 * the same field order.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldaren.common.utils.StringUtils;

public class UploadTagData implements Parcelable {
    private int id;
    private String name;
    private boolean isLocal;

    public UploadTagData(String name) {
        // The id stays 0, so a tag built from a name alone is never a circle tag.
        this.name = name;
    }

    // 圈子标签按 id 比较，普通标签按名称比较
    public boolean equals(UploadTagData tag) {
        // The parameter type is UploadTagData, so this overloads rather than overrides
        // Object.equals and is chosen only when the argument's static type is UploadTagData.
        // Example: ids 4 and 4 match whatever the names are, while a circle tag never matches a
        // plain tag even when the names are equal.
        if (tag == null) {
            return false;
        }
        if (this.isCircles()) {
            return tag.isCircles() && id == tag.getId();
        } else {
            return !tag.isCircles() && StringUtils.equals(name, tag.getName());
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCircles() {
        // Any positive id marks a circle tag; zero or a negative id means a plain tag.
        return id > 0;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
    }

    public UploadTagData(int id, String name) {
        // An id of 0 or less still gives a plain tag, even through this constructor.
        this.id = id;
        this.name = name;
    }

    public UploadTagData(String name, boolean isLocal) {
        this.name = name;
        this.isLocal = isLocal;
    }

    protected UploadTagData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.isLocal = in.readByte() != 0;
    }

    public static final Creator<UploadTagData> CREATOR = new Creator<UploadTagData>() {
        @Override
        public UploadTagData createFromParcel(Parcel source) {
            return new UploadTagData(source);
        }

        @Override
        public UploadTagData[] newArray(int size) {
            return new UploadTagData[size];
        }
    };
}
