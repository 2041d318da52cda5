/*
 * Inflates a four-item tool bar and passes each item's click to a single registered listener as
 * the clicked view's id. The receiver picks the action by comparing that id. Clicks made before a
 * listener is set, or after it is set to null, are dropped.
 */
package com.soldaren.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

@Deprecated
public class LockScreenToolBarView extends FrameLayout implements View.OnClickListener {


    private OnToolItemClickListener listener;

    public LockScreenToolBarView(Context context) {
        this(context, null);
    }

    public LockScreenToolBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The layout must be inflated into this frame before the lookups
     * below, because findViewById searches the inflated children.
     */
    public LockScreenToolBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.lockscreen_controller_tool_bar_layout, this);
        findViewById(R.id.camera_ll).setOnClickListener(this);
        findViewById(R.id.lighter_ll).setOnClickListener(this);
        findViewById(R.id.night_mode_ll).setOnClickListener(this);
        findViewById(R.id.change_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onToolItemClick(v.getId());
        }
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setOnToolItemClickListener(OnToolItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnToolItemClickListener {
        void onToolItemClick(int id);
    }
}
