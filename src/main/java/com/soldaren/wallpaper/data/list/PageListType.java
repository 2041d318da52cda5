package com.soldaren.wallpaper.data.list;

/**
 * 分页数据类型定义
 */

public interface PageListType {
    /**
     * 图片页
     */
    int PAGE_PIC_LIST = 1000;

    /**
     * 视频页
     */
    int PAGE_VIDEO_LIST = 1001;

    /**
     * 专辑页
     */
    int PAGE_ALBUM_LIST = 1002;

    /**
     * 搜索结果分页
     */
    int PAGE_SEARCH_RESULT = 1003;

    /**
     * 分类列表页
     */
    int PAGE_CATEGORY_LIST = 1004;

    /**
     * 铃声页（旧版铃声）
     */
    int PAGE_RINGTONE_LIST = 1005;

    /**
     * 帖子页
     */
    int PAGE_POST_LIST = 1006;
    /**
     * 用户页
     */
    int PAGE_USER_LIST = 1007;
    /**
     * 网页
     */
    int PAGE_WEB = 1008;
    /**
     * 话题页
     */
    int PAGE_TOPIC_PAGE = 1009;
    /**
     * 动态
     */
    int PAGE_DYNAMIC_MESSAGE = 1010;

    /**
     * 短视频
     */
    int PAGE_VT_LIST = 1011;

    /**
     * GIF页
     */
    int PAGE_GIF_LIST = 1012;

    /**
     * 原创页
     */
    int PAGE_ORIGINAL_LIST = 1013;


    /**
     * 铃声（新版铃声）
     */
    int PAGE_RINGTONE_LIST_V2 = 1014;
}
