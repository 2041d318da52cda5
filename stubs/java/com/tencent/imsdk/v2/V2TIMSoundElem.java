/* Stand-in for the Tencent IM SDK: a voice message's file, duration and download URL. */
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.SoundElement;

public class V2TIMSoundElem extends V2TIMElem {
    private final SoundElement element;

    V2TIMSoundElem(SoundElement element) {
        this.element = element;
    }

    /**
     * The sender's own recording; empty on the receiving side.
     */
    public String getPath() {
        return element.getSoundFilePath();
    }

    /**
     * In seconds.
     */
    public int getDuration() {
        return element.getSoundDuration();
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        url(element.getSoundDownloadUrl(), callback);
    }
}
