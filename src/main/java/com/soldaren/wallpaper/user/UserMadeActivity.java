/*
 * Hosts a single UserMediaFragment for the videos the user made, taking the list type and title
 * from two overridable hooks. createFragment passes getListType to the fragment, and initTopBar
 * sets getPageTitle after the base setup; UserOriginActivity reuses the page by overriding both
 * hooks.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.content.Intent;

import com.soldaren.commonres.ui.base.SingleFragmentActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.user.collect.UserMediaFragment;

/**
 * 我制作的视频
 */
public class UserMadeActivity extends SingleFragmentActivity<UserMediaFragment> {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserMadeActivity.class));
    }

    protected int getListType() {
        return UserMediaFragment.LIST_TYPE_MADE;
    }

    protected String getPageTitle() {
        return "我制作的视频";
    }

    @Override
    protected void initTopBar(DDTopBar topBar) {
        super.initTopBar(topBar);
        topBar.setTitle(getPageTitle());
    }

    @Override
    protected UserMediaFragment createFragment() {
        return UserMediaFragment.newInstance(getListType());
    }
}
