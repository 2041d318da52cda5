/*
 * Base for full-screen vertical video ads; subclasses supply the video view, which the caller must
 * add to its own container.
 */
package com.soldaren.common.ad.drawad;

import android.view.View;

import com.soldaren.common.ad.AdData;
import com.soldaren.common.ad.EAdSource;

/**
 * Draw（全屏竖版视频）广告数据
 */
public abstract class DrawAdData extends AdData {

    public DrawAdData(EAdSource adSource, String adPosId) {
        super(adSource, adPosId);
    }

    /**
     * 广告的视频View，由调用方加入容器
     */
    public abstract View getAdVideoView();
}
