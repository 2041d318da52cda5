/* Stand-in for the Tencent IM SDK: voice element (local file, or UUID and download URL). */
package com.tencent.imsdk.message;

public class SoundElement extends MessageBaseElement {
    private String soundFilePath;
    private int soundFileSize;
    private int soundDuration;
    private int soundDownloadFlag;
    private String soundUUID;
    private String soundDownloadUrl;

    public SoundElement() {
        super(4);
    }

    public String getSoundFilePath() {
        return soundFilePath;
    }

    public void setSoundFilePath(String soundFilePath) {
        this.soundFilePath = soundFilePath;
    }

    public void setSoundFileSize(int soundFileSize) {
        this.soundFileSize = soundFileSize;
    }

    public int getSoundDuration() {
        return soundDuration;
    }

    public void setSoundDuration(int soundDuration) {
        this.soundDuration = soundDuration;
    }

    public String getSoundDownloadUrl() {
        return soundDownloadUrl;
    }
}
