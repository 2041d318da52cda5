/* Stand-in for the Baidu Mobads SDK: a feed ad's response. The stand-in SDK loads no ad, so no response is ever handed out. */
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    /** 点击后是否下载应用 */
    boolean isDownloadApp();

    /** 广告展示时上报曝光 */
    void recordImpression(View view);

    /** 把点击交给广告（打开落地页或下载）。 */
    void handleClick(View view);
}
