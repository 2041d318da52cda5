/*
 * Configures the shared BaseCirclesView for the followed-circles list. It supplies the title, the
 * top-follow list id and the click log event name, and turns on circles event registration.
 */
package com.soldaren.wallpaper.ui.circles.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.soldaren.wallpaper.list.WallpaperListManager;

/**
 * 关注的圈子视图
 */
public class CirclesFollowView extends BaseCirclesView {

    public CirclesFollowView(Context context) {
        super(context);
    }

    public CirclesFollowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclesFollowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getTitleName() { return "已关注圈子"; }

    @Override
    protected int getCirclesListId() { return WallpaperListManager.LID_TOP_FOLLOW_CIRCLES_LIST; }

    /**
     * The message and post variants return false here, so only this view opts in to circles
     * events.
     */
    @Override
    protected boolean isRegisterCirclesEvent() { return true; }

    @Override
    protected String getLogEventName() {
        return "EVENT_DYNAMIC_FOLLOW_CIRCLES_LIST_CLICK";
    }
}
