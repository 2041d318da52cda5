/*
 * Shared app-wide constants and lookups: resource type and request format strings, gender codes,
 * message and unlock-origin type codes, video player names, and two mutable login values held as
 * static state. The two getGender overloads convert between the Chinese gender labels and the
 * integer codes.
 */
package com.soldaren.wallpaper.data.global;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GlobalData {
    public static final String RES_TYPE_IMAGE = "image";
    public static final String RES_TYPE_VIDEO = "video";
    public static final String RES_TYPE_POST = "post";
    public static final String RES_TYPE_ALBUM = "album";

    public static final String FORMAT_XML = "xml";
    public static final String FORMAT_JSON = "json";

    public static final boolean isShowHomeBatchSetWallpaper = true; //是否在首页显示批量设置壁纸

    /**
     * Mutable static flag shared across the process; any code can change it, and readers see the
     * latest write.
     */
    public static boolean isShowReLogin = false; //是否显示强制重新登录对话框
    public static long mLastLoginTime = 0; //最后一次登录成功的时间,用于判断

    public static final int PROMOTIONS_VERSION_CODE = 6;

    public static final int GENDER_MAN = 1;
    public static final int GENDER_WOMAN = 2;
    public static final int GENDER_SECRECY = 3;//保密

    /**
     * SOURCE retention keeps this annotation in source only, so it cannot be read through
     * reflection at runtime; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestFormat {
    }

    //其他人对我的行为(消费)
    public static final int MESSAGE_TYPE_FOLLOW = 100; //关注
    public static final int MESSAGE_TYPE_PRAISE = 101; //赞资源
    public static final int MESSAGE_TYPE_CMT = 102; //回复，描述是：评论了
    public static final int MESSAGE_TYPE_SHARE = 103; //分享
    //系统消息
    public static final int MESSAGE_TYPE_SYSTEM = 104; //系统消息
    //我关注的人的动态
    public static final int MESSAGE_TYPE_DYNAMIC = 105;
    //即时聊天
    public static final int MESSAGE_TYPE_IM = 106;
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {

    }

    public static final int ORIGIN_TYPE_VIDEO_AD = 100;
    public static final int ORIGIN_TYPE_WX_PAY = 101;
    public static final int ORIGIN_TYPE_ALI_PAY = 102;
    public static final int ORIGIN_TYPE_FREE_AD = 103;
    @Retention(RetentionPolicy.SOURCE)
    public @interface OriginUnlockType {

    }

    public enum VideoPlayer {
        MELNODEX("melnodex"),
        Ali("ali");

        private final String player;
        VideoPlayer(String player) {
            this.player = player;
        }

        public String getPlayer() {
            return player;
        }
    }

    /**
     * Matches only the exact labels for man, woman and secret; null or any other text, including a
     * label with surrounding spaces, falls through to 0, which matches no GENDER_ constant.
     */
    public static int getGender(String gender) {
        if ("男".equals(gender)){
            return GENDER_MAN;
        }else if ("女".equals(gender)){
            return GENDER_WOMAN;
        }else if ("保密".equals(gender)){
            return GENDER_SECRECY;
        }
        return 0;
    }

    /**
     * Inverse of the String overload: 1, 2 and 3 map back to their labels, and any other code,
     * such as 0, gives an empty string, so an unknown label round-trips to "".
     */
    public static String getGender(int gender) {
        if (gender == GENDER_MAN){
            return "男";
        }else if (gender == GENDER_WOMAN){
            return "女";
        }else if (gender == GENDER_SECRECY){
            return "保密";
        }
        return "";
    }
}
