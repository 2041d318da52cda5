/*
 * Holds shared values for the topic screens: page-source codes 100 to 106 naming which screen
 * opened a topic, pixel spacing converted from dp, list item view types, per-type column counts
 * and default row counts. logTopicPageSrc turns a source code into its string through getPageSrc
 * and sends the statistics event only when that string is non-empty, so unknown codes are not
 * logged.
 */
package com.soldaren.wallpaper.ui.topic;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TopicConstant {

    /**
     * Source retention only, so it marks pageSrc parameters for readers and tools and does no
     * check at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TopicSourceAnnotation {

    }

    /**
     * Codes are passed through intents (see TopicDetailActivity.start) and mapped to log strings
     * in getPageSrc; a new code needs a case there or it is not logged.
     */
    public static final int PAGE_SRC_HOME = 100; //专题首页
    public static final int PAGE_SRC_DETAIL = 101; //专题详情
    public static final int PAGE_SRC_COLL = 102; //精选专题
    public static final int PAGE_SRC_SEARCH = 103; //搜索专题
    public static final int PAGE_SRC_MESSAGE = 104; //消息中心
    public static final int PAGE_SRC_CIRCLES = 105; //圈子
    public static final int PAGE_SRC_TASK = 106; //专题任务

    // 列表分组间隔与左右边距
    public static final int LAYOUT_HELP_GAP = (int) DensityUtils.dp2px(6);
    /**
     * Static finals are computed once when the class initializes, so they keep the density in
     * effect at that moment.
     */
    public static final int LAYOUT_HELP_LEFT_RIGHT_PADDING = (int) DensityUtils.dp2px(12);

    // 列表条目类型
    public interface viewType {

        /**
         * Item view type ids 1 to 7; each must stay distinct for the list to tell rows apart.
         */
        int typeTitle = 1;
        int typeVideo = 2;
        int typeImage = 3;
        int typeGoods = 4;
        int typeTop = 5;
        int typeCircles = 6;
        int typeMore = 7;
    }

    public interface column {

        /**
         * Grid columns per item type: three for videos and images, two for goods.
         */
        int videoColumn = 3;
        int imageColumn = 3;
        int goodsColumn = 2;
    }

    public static final int DEFAULT_VIDEO_LINES = 2; //固定显示2行视频
    public static final int DEFAULT_PIC_LINES = 2; // 默认固定行数

    public static void logTopicPageSrc(@TopicSourceAnnotation int pageSrc) {
        String src = getPageSrc(pageSrc);
        if (!StringUtils.isEmpty(src)) {
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_TOPIC_LIST_PAGE_SRC", src);
        }
    }

    /**
     * Codes outside 100 to 106 fall to the default case and keep the empty string, for example 99
     * returns it unchanged, which logTopicPageSrc then skips.
     */
    public static String getPageSrc(@TopicSourceAnnotation int pageSrc) {
        String src = "";
        switch (pageSrc) {
            case PAGE_SRC_HOME:
                src = "page_src_home";
                break;
            case PAGE_SRC_DETAIL:
                src = "page_src_detail";
                break;
            case PAGE_SRC_COLL:
                src = "page_src_coll";
                break;
            case PAGE_SRC_SEARCH:
                src = "page_src_search";
                break;
            case PAGE_SRC_MESSAGE:
                src = "page_src_message";
                break;
            case PAGE_SRC_CIRCLES:
                src = "page_src_circles";
                break;
            case PAGE_SRC_TASK:
                src = "page_src_task";
                break;
            default:
                break;
        }
        return src;
    }
}
