package com.soldaren.wallpaper.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ToastUtils;

/**
 * 跳转到QQ联系客服
 */
public class JumpAppUtils {

    private JumpAppUtils() {
    }

    /**
     * 打开与该QQ号的聊天
     */
    public static void jumpToQQ(Activity activity, String qq) {
        jump(activity, qq, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
    }

    /**
     * 打开该QQ号的资料卡（可加好友后联系）
     */
    public static void jumpToQQ2(Activity activity, String qq) {
        jump(activity, qq, "mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=person&uin=" + qq);
    }

    private static void jump(Activity activity, String qq, String uri) {
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            // 未安装QQ：复制号码，让用户自己添加
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("qq", qq));
            }
            ToastUtils.showShort("未安装QQ，客服QQ号" + qq + "已复制");
        }
    }
}
