/*
 * Shows the first circle from a list and opens it when tapped. covert binds the name, member
 * avatars and a formatted member count from the first entry. It hides the content row instead when
 * the list is null or empty or its first entry is null. The bound entry is kept in circlesData,
 * which the click handler reads to log the click and route to that circle. The row starts hidden
 * until covert receives data.
 */
package com.soldaren.wallpaper.ui.detail.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.widget.ImageStackLayout;

import java.util.List;

/**
 * 圈子展示
 */
public class WpDetailCirclesView extends FrameLayout {
    private CirclesData circlesData;
    private TextView tagView, numView;
    private LinearLayout contentLayout;
    private ImageStackLayout imageStackLayout;

    public WpDetailCirclesView(@NonNull Context context) {
        this(context, null);
    }

    public WpDetailCirclesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WpDetailCirclesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.wallpaperdd_view_wp_detail_circles, this);
        initViews();
    }

    private void initViews() {
        tagView = findViewById(R.id.circles_tag_tv);
        numView = findViewById(R.id.circles_num_tv);
        contentLayout = findViewById(R.id.circles_content_ll);
        imageStackLayout = findViewById(R.id.circles_image_stack_layout);
        setViewVisible(contentLayout, false);

        // 绑定点击圈子事件
        contentLayout.setOnClickListener(this::onCircleClick);
    }

    /**
     * Ignores rapid repeat taps, and taps when the context's activity can't be found or is
     * destroyed. With no bound circle, a tap does nothing.
     */
    private void onCircleClick(View view) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        Activity activity = ActivityUtils.getActivityByContext(getContext());
        if (activity == null || ActivityUtils.isDestroy(activity)) {
            return;
        }
        if (circlesData != null) {
            UmengEvent.logWpDetailCirclesClick(circlesData.getName());
            RouterManger.circlesGroup(activity, circlesData);
        }
    }

    public void covert(List<CirclesData> datas) {
        if (tagView == null || numView == null || contentLayout == null || imageStackLayout == null) {
            return;
        }

        // Clearing circlesData here means a later tap does nothing and the next non-empty list is
        // fully rebound.
        if (datas == null || datas.size() == 0 || datas.get(0) == null) {
            circlesData = null;
            setViewVisible(contentLayout, false);
            return;
        }

        setViewVisible(contentLayout, true);

        CirclesData data = datas.get(0);
        // A first entry with the same id as the bound circle skips rebinding. With id 7 bound, a
        // new list starting with id 7 only re-shows the row, and a changed name or count in that
        // entry is not displayed.
        if (circlesData != null && data.getId() == circlesData.getId()) {
            return;
        }

        // 绑定圈子数据
        circlesData = datas.get(0);
        tagView.setText(circlesData.getName());
        imageStackLayout.setData(circlesData.getAuthorUrlList());
        // The member count goes through convertToWCount and is shown with the 人 suffix appended.
        numView.setText(String.format("%s人", ConvertUtils.convertToWCount(circlesData.getMemberCount())));
    }


    /**
     * Changes visibility only when it differs from the current value, and hides with GONE so the
     * view takes no layout space.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view == null) return;
        if (visible) {
            if (view.getVisibility() != VISIBLE) {
                view.setVisibility(VISIBLE);
            }
        } else {
            if (view.getVisibility() != GONE) {
                view.setVisibility(GONE);
            }
        }
    }
}
