/*
 * Holds no values, so parcelling it costs nothing: writeToParcel writes nothing and the Parcel
 * constructor reads nothing back.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 被回复者信息（CommentData.replyee）。
 * Only carried along with its CommentData; no caller reads a field of it.
 */
public class CommentReplyeeData implements Parcelable {

    public CommentReplyeeData() {
    }

    /**
     * Reads nothing, matching the empty writeToParcel; describeContents returns 0 since no file
     * descriptor is written.
     */
    protected CommentReplyeeData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Android looks up this static field by name to rebuild instances and allocate typed arrays.
     */
    public static final Creator<CommentReplyeeData> CREATOR = new Creator<CommentReplyeeData>() {
        @Override
        public CommentReplyeeData createFromParcel(Parcel source) {
            return new CommentReplyeeData(source);
        }

        @Override
        public CommentReplyeeData[] newArray(int size) {
            return new CommentReplyeeData[size];
        }
    };
}
