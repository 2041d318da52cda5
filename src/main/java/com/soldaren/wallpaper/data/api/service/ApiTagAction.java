/*
 * Defines integer action tags from 1001 to 1021 and maps each one to a short Chinese success
 * message. isNoShowNormalToast picks out the tags for which it reports true. The two static
 * methods share no state: a caller can check that flag and otherwise fetch the text from
 * getMessage.
 */
package com.soldaren.wallpaper.data.api.service;

public class ApiTagAction {
    public static final int API_SIGN_IN = 1001; // 签到
    public static final int API_SET_USER_PROFILE = 1002; // 设置用户信息
    public static final int API_INSTALL_PLUGIN = 1003; // 安装小助手
    public static final int API_SET_PIC = 1004; //设置壁纸
    public static final int API_SET_VIDEO = 1005; // 设置视频壁纸
    public static final int API_SET_LOCK_SCREEN = 1006; // 设置锁屏
    public static final int API_SET_CALL_SHOW = 1007; // 设置电话秀
    public static final int API_DOWN_PIC = 1008; // 下载图片
    public static final int API_DOWN_VIDEO = 1009; // 下载视频
    public static final int API_SHARE_CMT = 1010; // 分享评论
    public static final int API_SHARE_PIC = 1011; // 分享图片
    public static final int API_SHARE_VIDEO = 1012; // 分享视频
    public static final int API_SHARE_POST = 1013; // 分享帖子
    public static final int API_SHARE_ALBUM = 1014; // 分享专辑
    public static final int API_UPLOAD_RES = 1015; // 上传资源
    public static final int API_UNLOCK_ORIGIN_PIC = 1016; // 解锁无水印图片
    public static final int API_UNLOCK_ORIGIN_VIDEO = 1017; // 解锁无水印视频
    public static final int API_SEND_IM = 1018; // 发送私信
    public static final int API_COMMENT = 1019; // 评论
    public static final int API_SHARE_MEDAL = 1020; // 分享勋章
    public static final int API_COIN_REWARD_AD = 1021; // 看广告得多多币

    /**
     * True only for setting a picture, a video or the lock screen and for sending a private
     * message; API_SET_CALL_SHOW is left out, so 1007 returns false even though getMessage groups
     * it with the other set tags.
     */
    public static boolean isNoShowNormalToast(int apiTag) {
        return apiTag == API_SET_PIC || apiTag == API_SET_VIDEO || apiTag == API_SET_LOCK_SCREEN ||
                apiTag == API_SEND_IM;
    }

    /**
     * Tags that share an outcome fall through to one message: 1004 to 1007 all give the same set
     * text, and the six share tags, including 1020, give the same share text. Each of the 21
     * constants has a case, and any other value, such as 0 or 1022, keeps the initial empty
     * string, so the result is never null.
     */
    public static String getMessage(int apiTag) {
        String message = "";
        switch (apiTag) {
            case API_SIGN_IN:
                message = "签到成功";
                break;
            case API_SET_USER_PROFILE:
                message = "保存成功";
                break;
            case API_INSTALL_PLUGIN:
                message = "小助手安装成功";
                break;
            case API_SET_PIC:
            case API_SET_VIDEO:
            case API_SET_LOCK_SCREEN:
            case API_SET_CALL_SHOW:
                message = "设置成功";
                break;
            case API_DOWN_PIC:
            case API_DOWN_VIDEO:
                message = "下载成功";
                break;
            case API_SHARE_CMT:
            case API_SHARE_PIC:
            case API_SHARE_VIDEO:
            case API_SHARE_POST:
            case API_SHARE_ALBUM:
            case API_SHARE_MEDAL:
                message = "分享成功";
                break;
            case API_UPLOAD_RES:
                message = "上传成功";
                break;
            case API_UNLOCK_ORIGIN_PIC:
                message = "无水印原图解锁成功";
                break;
            case API_UNLOCK_ORIGIN_VIDEO:
                message = "无水印原视频解锁成功";
                break;
            case API_SEND_IM:
                message = "私信发送成功";
                break;
            case API_COMMENT:
                message = "评论成功";
                break;
            case API_COIN_REWARD_AD:
                message = "恭喜您";
                break;
        }
        return message;
    }
}
