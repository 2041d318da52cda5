/*
 * Parcelable with no state: writeToParcel puts nothing into the parcel and the Parcel constructor
 * reads nothing, so an unparcelled copy is simply a new empty object.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 最新回复的评论预览（CommentData.reply 的元素）。
 * Only carried along with its CommentData; no caller reads a field of it.
 */
public class CommentPreviewData implements Parcelable {

    public CommentPreviewData() {
    }

    /**
     * Must stay in step with writeToParcel; any field added later has to be written there and read
     * here in the same order.
     */
    protected CommentPreviewData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<CommentPreviewData> CREATOR = new Creator<CommentPreviewData>() {
        @Override
        public CommentPreviewData createFromParcel(Parcel source) {
            return new CommentPreviewData(source);
        }

        @Override
        public CommentPreviewData[] newArray(int size) {
            return new CommentPreviewData[size];
        }
    };
}
