/* Stand-in for the Tencent IM SDK: a video message's files, UUID, duration and the URLs of video and snapshot. */
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.VideoElement;

public class V2TIMVideoElem extends V2TIMElem {
    private final VideoElement element;

    V2TIMVideoElem(VideoElement element) {
        this.element = element;
    }

    /**
     * The sender's own file; empty on the receiving side.
     */
    public String getVideoPath() {
        return element.getVideoFilePath();
    }

    public String getSnapshotPath() {
        return element.getSnapshotFilePath();
    }

    public String getVideoUUID() {
        return element.getVideoUUID();
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        url(element.getVideoDownloadUrl(), callback);
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        url(element.getSnapshotDownloadUrl(), callback);
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        download(element.getVideoFilePath(), element.getVideoDownloadUrl(), path, callback);
    }
}
