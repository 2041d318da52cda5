/*
 * Reuses the made-videos page for supported originals by overriding the list type passed to
 * UserMediaFragment and the top-bar title.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.content.Intent;

import com.soldaren.wallpaper.user.collect.UserMediaFragment;

/**
 * 我支持的原创
 */
public class UserOriginActivity extends UserMadeActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserOriginActivity.class));
    }

    @Override
    protected int getListType() {
        return UserMediaFragment.LIST_TYPE_ORIGIN;
    }

    @Override
    protected String getPageTitle() {
        return "我支持的原创";
    }
}
