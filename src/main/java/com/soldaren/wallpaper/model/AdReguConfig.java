/*
 * Holds ad-related settings that Gson fills from server JSON: per-action int values for level,
 * preview, favorite, download and post, plus keep_alive and version_install_duration. Those last
 * two take their JSON key from @SerializedName, while the remaining fields bind by their own field
 * names.
 */
package com.soldaren.wallpaper.model;

import com.google.gson.annotations.SerializedName;

public class AdReguConfig {
    private int level;
    private int preview;
    private int favorite;
    private int download;
    private int post;
    /**
     * The JSON key "keep_alive" maps onto keepAlive; renaming the field alone keeps this binding.
     */
    @SerializedName("keep_alive")
    private int keepAlive;
    @SerializedName("version_install_duration")
    private long installDuration;

    public int getLevel() {
        return level;
    }

    public int getPreview() {
        return preview;
    }

    public int getFavorite() {
        return favorite;
    }

    public int getDownload() {
        return download;
    }

    public int getPost() {
        return post;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public long getInstallDuration() {
        return installDuration;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setInstallDuration(long installDuration) {
        this.installDuration = installDuration;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }
}
