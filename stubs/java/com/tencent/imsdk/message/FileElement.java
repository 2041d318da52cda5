/* Stand-in for the Tencent IM SDK: file element (fields the app's MessageParser fills). */
package com.tencent.imsdk.message;

public class FileElement extends MessageBaseElement {
    private String fileName;
    private String fileDownloadUrl;
    private String fileUUID;
    private int fileSize;
    private int fileDownloadFlag;

    public FileElement() {
        super(6);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
