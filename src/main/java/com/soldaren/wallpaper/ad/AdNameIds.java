package com.soldaren.wallpaper.ad;

/**
 * 广告名称及前缀
 */

public interface AdNameIds {
    /**
     * Placement ids run from 1001 to 1020, and each placement needs a distinct value.
     */
    int SPLASH_AD = 1001; // 开屏广告
    int STREAM_AD = 1002; // 视频列表广告
    /**
     * This is a separate placement from STREAM_AD, even though their comments read alike.
     */
    int VIDEO_LIST_AD = 1003; //视频列表广告，这是一个场景，与视频流无关
    int QUIT_APP_AD = 1004; //用于内页退出应用时穿插的广告
    int VIDEO_LOADING_AD = 1005; //视频Loading时的广告
    int USER_POST_STREAM_AD = 1006; //视频流广告,表示每个个人作品详情页签的广告
    int POST_DETAIL_AD = 1007; //视频帖详情广告
    int WP_DETAIL_DRAW_AD = 1008; // 静态壁纸详情页nativeAd

    int WP_DETAIL_BANNER_AD = 1009; // 静态壁纸详情页bannerAd
    int MINE_BOTTOM_BANNER_AD = 1010; // 个人中心底部bannerAd

    int IMAGE_DOWN_REWARD_AD = 1011; //减裂壁纸激励视频广告位ID
    int VIDEO_DOWN_REWARD_AD = 1012; //视频帖下载激励视频广告位ID
    int AE_TEMP_REWARD_AD = 1013; //预设动效激励视频广告位ID
    int SLIDE_VIDEO_REWARD_AD = 1014; // 沉浸式页面下滑动内容激励视频广告位ID
    int ORIGIN_UNLOCK_REWARD_AD = 1015; //查看原图激励视频广告位ID

    int COIN_TASK_REWARD_AD = 1016; // 金币广告APP转发任务激励视频广告位ID
    int LAUNCH_INTERSTITIAL_AD = 1017; // 启动插页广告位ID
    int FOREGROUND_INTERSTITIAL_AD = 1018; // 前后台切换插页广告位ID
    int TAB_INTERSTITIAL_AD = 1019; // tab切换插页广告位ID

    int BATCH_SET_REWARD_AD = 1020; // 批量设置壁纸激励视频广告位ID
}
