/*
 * Empty Parcelable: it has no fields, so writing sends no bytes and reading creates a fresh
 * instance with nothing restored.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评论的对象：帖子、图片、视频或评论（CommentData.to_*）。
 * Only carried along with its CommentData; no caller reads a field of it.
 */
public class CommentToData implements Parcelable {

    public CommentToData() {
    }

    protected CommentToData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; whatever is added here must be read back in the same order in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<CommentToData> CREATOR = new Creator<CommentToData>() {
        @Override
        public CommentToData createFromParcel(Parcel source) {
            return new CommentToData(source);
        }

        @Override
        public CommentToData[] newArray(int size) {
            return new CommentToData[size];
        }
    };
}
