package com.soldaren.common.share;

/**
 * 本地分享的文件类型，对应系统分享的MIME类型
 */
public enum EFileContentType {
    AUDIO("audio/*"),
    FILE("*/*"),
    IMAGE("image/*"),
    VIDEO("video/*");

    private final String mimeType;

    EFileContentType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
