/* Stand-in for the Tencent IM SDK: video element (local files, or UUIDs and download URLs of video and snapshot). */
package com.tencent.imsdk.message;

public class VideoElement extends MessageBaseElement {
    private String videoFilePath;
    private String snapshotFilePath;
    private int snapshotDownloadFlag;
    private int snapshotHeight;
    private int snapshotWidth;
    private int snapshotFileSize;
    private String snapshotUUID;
    private String snapshotDownloadUrl;
    private int videoDownloadFlag;
    private int videoDuration;
    private int videoFileSize;
    private String videoUUID;
    private String videoDownloadUrl;

    public VideoElement() {
        super(5);
    }

    public void setLocalVideo(String videoPath, String snapshotPath, String uuid) {
        videoFilePath = videoPath;
        snapshotFilePath = snapshotPath;
        videoUUID = uuid;
        snapshotUUID = uuid + "_snapshot";
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public String getSnapshotFilePath() {
        return snapshotFilePath;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public String getSnapshotDownloadUrl() {
        return snapshotDownloadUrl;
    }
}
