/*
 * Configures the shared BaseCirclesView for the hot circles list on the message page. It supplies
 * the title, the circles tag ground list id and a click log event name, and turns off circles
 * event registration.
 */
package com.soldaren.wallpaper.ui.circles.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.soldaren.wallpaper.list.WallpaperListManager;

/**
 * @Description: 消息页的热门圈子列表
 */
public class CirclesMessageView extends BaseCirclesView {

    public CirclesMessageView(Context context) {
        super(context);
    }

    public CirclesMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclesMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getTitleName() { return "热门圈子"; }

    @Override
    protected int getCirclesListId() { return WallpaperListManager.LID_CIRCLES_TAG_GROUND; }

    @Override
    protected boolean isRegisterCirclesEvent() { return false; }

    /**
     * Only this name separates it from CirclesPostView, which returns the same title, list id and
     * event flag.
     */
    @Override
    protected String getLogEventName() {
        return "EVENT_MESSAGE_HOT_CIRCLES_LIST_CLICK";
    }
}
