/*
 * Toggle for entering and leaving batch selection: switchState(true) shows "取消" and hides the
 * icon, false restores the "批量设壁纸" label and the icon.
 */
package com.soldaren.wallpaper.video.batch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.wallpaper.R;

public class BatchSetButton extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;

    public BatchSetButton(Context context) {
        this(context, null);
    }

    public BatchSetButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatchSetButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.wallpaperdd_view_batch_set_button, this);
        initViews();
    }

    private void initViews() {
        iconView = findViewById(R.id.set_wallpaper_iv);
        titleView = findViewById(R.id.set_wallpaper_tv);
        // Starts in the off state, matching switchState(false) apart from the icon.
        titleView.setText("批量设壁纸");
    }

    public void switchState(boolean is_set_status) {
        if (iconView == null || titleView == null) {
            return;
        }
        if (is_set_status) {
            titleView.setText("取消");
            iconView.setVisibility(View.GONE);
        } else {
            titleView.setText("批量设壁纸");
            iconView.setVisibility(View.VISIBLE);
        }
    }
}
