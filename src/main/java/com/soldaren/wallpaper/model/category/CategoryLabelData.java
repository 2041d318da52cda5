/*
 * A Gson-mapped category label with an id, a name, a cover picture link and counts of videos and
 * pictures. SerializedName binds the JSON keys pic, video_count and pic_count to the camelCase
 * fields, while id and name match by their own names. The class has only plain getters and
 * setters, and toString prints all five fields.
 */
package com.soldaren.wallpaper.model.category;

import com.google.gson.annotations.SerializedName;

public class CategoryLabelData {

    private int id;
    @SerializedName("pic")
    private String picUrl;
    @SerializedName("video_count")
    private int videoCount;
    @SerializedName("pic_count")
    private int picCount;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPicCount() {
        return picCount;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    @Override
    public String toString() {
        return "CategoryLabelData{" +
                "id=" + id +
                ", picUrl='" + picUrl + '\'' +
                ", videoCount=" + videoCount +
                ", picCount=" + picCount +
                ", name='" + name + '\'' +
                '}';
    }
}
