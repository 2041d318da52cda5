/*
 * Compound view for the mine page's function area. It inflates its layout, puts the level and
 * medal entries behind a shared login check, and fills their labels from the stored user data.
 * Owners call updateSignView and updateLevelMedalView to refresh it when sign-in or user state
 * changes. The constructor runs updateLevelMedalView once, so the labels are filled from the
 * start.
 */
package com.soldaren.wallpaper.ui.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.level.view.MineSignView;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * "我的"页功能区：签到条，等级和勋章入口（未登录时去登录）
 */
public class MineFunctionView extends LinearLayout {
    private MineSignView signView;
    private TextView levelText;
    private TextView medalText;

    public MineFunctionView(Context context) {
        this(context, null);
    }

    public MineFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.wallpaperdd_view_mine_function, this);
        signView = findViewById(R.id.mine_sign_view);
        levelText = findViewById(R.id.mine_level_tv);
        medalText = findViewById(R.id.mine_medal_tv);

        levelText.setOnClickListener(v -> {
            if (!CommonUtils.isFastClick() && checkLogin()) {
                RouterManger.userLevel((Activity) getContext(), WallpaperLoginUtils.getInstance().getUserId());
            }
        });
        medalText.setOnClickListener(v -> {
            if (!CommonUtils.isFastClick() && checkLogin()) {
                RouterManger.userMedal((Activity) getContext(), true);
            }
        });
        updateLevelMedalView();
    }

    /**
     * Returns true only when the user is logged in and the view's context is an Activity, which
     * the router calls above cast to. When logged out it starts login and returns false. A
     * logged-in user with a non-Activity context also gets false, but with no navigation.
     */
    private boolean checkLogin() {
        if (WallpaperLoginUtils.getInstance().isLogin()) {
            return getContext() instanceof Activity;
        }
        RouterManger.login(getContext());
        return false;
    }

    public void updateSignView() {
        signView.setSignData();
    }

    public void updateLevelMedalView() {
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        if (userData == null) {
            levelText.setText("我的等级");
            medalText.setText("我的勋章");
            return;
        }
        // Missing level info or medal data each count as 0, so a logged-in user with neither sees
        // Lv.0 and a medal count of 0.
        int level = userData.getLevelInfo() == null ? 0 : userData.getLevelInfo().getLevel();
        int medalCount = userData.getUserMedalData() == null ? 0 : userData.getUserMedalData().getTotalCount();
        levelText.setText("我的等级 Lv." + level);
        medalText.setText("我的勋章 " + medalCount);
    }
}
