/* Stand-in for the Tencent IM SDK: result of sending a message, with upload progress in percent. */
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
