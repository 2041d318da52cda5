package com.soldaren.common.ad;

/**
 * 广告来源（广告平台）
 */
public enum EAdSource {
    /** 腾讯广点通（优量汇） */
    TENCENT,
    /** 百度 */
    BAIDU,
    /** 头条穿山甲 */
    TOUTIAO
}
