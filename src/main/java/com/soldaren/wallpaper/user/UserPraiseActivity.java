/*
 * Opens the message center directly on the praise list, behind the same login gate as its parent.
 * Because getFirstPage is Praise, back from this page closes it instead of showing the category
 * heads.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.content.Intent;

import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 收到的赞：直接打开消息中心的“赞”列表
 */
public class UserPraiseActivity extends UserMessageActivity {

    public static void start(Activity activity) {
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            UserLoginActivity.start(activity);
            return;
        }
        activity.startActivity(new Intent(activity, UserPraiseActivity.class));
    }

    @Override
    protected PageType getFirstPage() {
        return PageType.Praise;
    }
}
