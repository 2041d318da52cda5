/*
 * Base for parcelable resource data, holding a name, author, uploader and int id with plain
 * getters and setters. It writes and reads only these four values; describeContents and the
 * CREATOR are left to each concrete subclass.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 所有资源数据（壁纸、视频、套图、帖子、评论……）的基类。
 * Subclasses that call super(in) / super.writeToParcel get the four fields below first, in this
 * order; the others parcel them themselves.
 */
public abstract class BaseData implements Parcelable {
    /**
     * The three strings may be null, and Parcel's writeString and readString carry null through
     * unchanged.
     */
    public String name;     // 名称
    public String author;   // 作者
    public String uploader; // 上传者
    public int dataid;      // 资源id

    public BaseData() {
    }

    /**
     * The reads mirror writeToParcel one for one; reordering either side alone shifts every later
     * value, including a subclass's own fields.
     */
    protected BaseData(Parcel in) {
        this.name = in.readString();
        this.author = in.readString();
        this.uploader = in.readString();
        this.dataid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.author);
        dest.writeString(this.uploader);
        dest.writeInt(this.dataid);
    }

    public String getAuthor() {
        return author;
    }

    public int getDataid() {
        return dataid;
    }

    public String getName() {
        return name;
    }

    public String getUploader() {
        return uploader;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }
}
