package com.soldaren.wallpaper.data.list;

/**
 * 分页列表 id
 */

public interface PageListIds {

    /**
     * 图片分页最热列表的 id
     */
    public final static int LID_IMAGE_LIST_HOT = 20000;

    /**
     * 图片分页最新列表的 id
     */
    public final static int LID_IMAGE_LIST_NEW = 20001;

    /**
     * 图片分页精选文字列表的 id
     */
    public final static int LID_IMAGE_LIST_TEXT = 20002;

    /**
     * 图片分页启动图列表的 id
     */
    public final static int LID_IMAGE_LIST_START = 20003;

    /**
     * 图片分页喜爱列表的 id
     */
    public final static int LID_IMAGE_LIST_LOVE = 20004;

    /**
     * 图片分页次级列表的 id
     */
    public final static int LID_IMAGE_LIST_SECONDARY = 20005;

    /**
     * 视频分页最热列表的 id
     */
    public final static int LID_VIDEO_LIST_HOT = 30000;

    /**
     * 视频分页最新列表的 id
     */
    public final static int LID_VIDEO_LIST_NEW = 30001;

    /**
     * 帖子分页最热列表的 id
     */
    public final static int LID_POST_LIST_HOT = 40000;

    /**
     * 帖子分页最新列表的 id
     */
    public final static int LID_POST_LIST_NEW = 40001;

    /**
     * 帖子分页精选原创列表的 id
     */
    public final static int LID_POST_LIST_ORIGINAL = 40002;

    /**
     * 图集(专辑)分页最热列表的 id
     */
    public final static int LID_ALBUM_LIST_HOT = 50000;

    /**
     * 图集(专辑)分页最新列表的 id
     */
    public final static int LID_ALBUM_LIST_NEW = 50001;

    /**
     * 用户列表
     */
    public static final int LID_USER_LIST = 76000;

    /**
     * 原创列表
     */
    public static final int LID_ORIGIN_LIST = 90000;

    /**
     * 原创列表2.0
     */
    public static final int LID_ORIGIN_LIST_V2 = 90001;

}
