/*
 * Click handler for a user avatar: it sends EVENT_USER_HEAD_CLICK with the page name set by
 * setLogPage, then opens that user's profile. A null activity or user does nothing.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;

import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.UserData;

/**
 * 点击头像进入用户主页，并按页面名统计点击
 */
public class CommonUserHeadClickListener implements IUserHeadClickListener {
    /**
     * Empty until setLogPage is called; the setter returns this so calls can be chained.
     */
    private String logPage = "";

    public CommonUserHeadClickListener setLogPage(String logPage) {
        this.logPage = logPage;
        return this;
    }

    @Override
    public void onUserHeadClick(Activity activity, UserData userData) {
        if (activity == null || userData == null) {
            return;
        }
        StatisticsHelper.onEvent(activity, "EVENT_USER_HEAD_CLICK", logPage);
        RouterManger.userDetail(activity, userData);
    }
}
