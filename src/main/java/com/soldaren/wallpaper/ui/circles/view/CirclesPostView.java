/*
 * Configures BaseCirclesView for the hot circles list on the dynamic page. It supplies the title,
 * the circles tag ground list id and its own click log event name, and turns off circles event
 * registration.
 */
package com.soldaren.wallpaper.ui.circles.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.soldaren.wallpaper.list.WallpaperListManager;

/**
 * @Description: 动态页的热门圈子列表
 */
public class CirclesPostView extends BaseCirclesView {


    public CirclesPostView(Context context) {
        super(context);
    }

    public CirclesPostView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclesPostView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getTitleName() { return "热门圈子"; }

    /**
     * CirclesMessageView returns this same list id, so both views request the same list and differ
     * only in the event they log.
     */
    @Override
    protected int getCirclesListId() { return WallpaperListManager.LID_CIRCLES_TAG_GROUND; }

    @Override
    protected boolean isRegisterCirclesEvent() { return false; }

    @Override
    protected String getLogEventName() {
        return "EVENT_DYNAMIC_HOT_CIRCLES_LIST_CLICK";
    }
}
