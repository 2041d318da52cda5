package com.soldaren.common.ad;

/**
 * 列表中广告的样式
 */
public enum EAdStyle {
    /** 占满一行的信息流广告 */
    FULLLINE,
    /** 全屏的Draw广告 */
    FULLSCREEN
}
