/*
 * Reuses the fans-list screen for followed users by overriding the list type and title that
 * UserFansActivity's onCreate reads.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.content.Intent;

/**
 * 我的关注：关注的用户列表，可取消关注，点击进入用户主页
 */
public class UserAttentionActivity extends UserFansActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserAttentionActivity.class));
    }

    @Override
    protected int getListType() {
        return 1;
    }

    @Override
    protected String getPageTitle() {
        return "我的关注";
    }
}
