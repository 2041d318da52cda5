package com.soldaren.wallpaper.kernel.moudle;

import com.soldaren.wallpaper.kernel.AppDepend;

/**
 * 视频模板（AE 模板）模块的配置
 */
public class VideoTemplateConfig {

    /**
     * 本机已解压可用的 AE 模板 so 包版本，未下载时为 0
     */
    public int getAETempSOVersion() {
        return AppDepend.Ins.provideDataManager().getAETempSOVersion();
    }
}
