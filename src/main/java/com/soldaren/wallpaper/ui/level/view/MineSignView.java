/*
 * The "mine" page variant of the sign view: it supplies the mine layout and adds a statistics
 * event tagged "mine" after the base sign-in handling. Everything else, including the click flow
 * and rendering, comes from BaseSignView.
 */
package com.soldaren.wallpaper.ui.level.view;

import android.content.Context;
import android.util.AttributeSet;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.level.LogTaskData;

public class MineSignView extends BaseSignView {

    public MineSignView(Context context) {
        this(context, null);
    }

    public MineSignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineSignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void signSuccess(LogTaskData logTaskData) {
        // The base class updates the view, calls the listener and posts the bus event first; the
        // statistics event is sent afterwards.
        super.signSuccess(logTaskData);
        StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_USER_SIGN_IN_SUCCESS", "mine");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_view_mine_sign_layout;
    }
}
