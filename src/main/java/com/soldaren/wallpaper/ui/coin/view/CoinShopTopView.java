/*
 * Header of the coin shop that shows the logged-in user's coin count and opens the coin task
 * screen from its button. Views are looked up in onFinishInflate, so the view must be inflated
 * from XML with children coin_num_tv and get_coin_btn. The count is read once at inflate and again
 * whenever event_user_coin_count_change arrives, which the view only listens for while attached to
 * a window.
 */
package com.soldaren.wallpaper.ui.coin.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.coin.task.CoinTaskActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 金币商城顶部的自定义 view
 */
public class CoinShopTopView extends RelativeLayout implements Observer {
    private TextView coinNumTv;
    private Button getCoinBtn;

    public CoinShopTopView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregistration on detach, so a detached view receives no events.
        EventManager.getInstance().registerEvent("event_user_coin_count_change", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().unregisterEvent("event_user_coin_count_change", this);
    }

    public CoinShopTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoinShopTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coinNumTv = findViewById(R.id.coin_num_tv);
        getCoinBtn = findViewById(R.id.get_coin_btn);
        bindClickListener();
        // The listener is bound before the first count read; a missing get_coin_btn makes
        // bindClickListener throw a NullPointerException.
        refreshCoinCount();
    }

    private void bindClickListener() {
        getCoinBtn.setOnClickListener(view -> {
            // Taps that CommonUtils.isFastClick reports as too quick are ignored, so one burst of
            // taps opens the task screen once.
            if (CommonUtils.isFastClick()) {
                return;
            }
            Activity activity = ActivityUtils.getActivityByContext(getContext());
            // When the context does not resolve to a live activity, nothing is logged or started.
            if (ActivityUtils.isDestroy(activity)) {
                return;
            }
            StatisticsHelper.onEvent(getContext(), "EVENT_COIN_CENTER_EARN_COIN_CLICK");
            CoinTaskActivity.start(activity);
        });
    }

    private void refreshCoinCount() {
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        // With no user data, or before the count view is found, the text is left unchanged.
        if (userData == null || coinNumTv == null) {
            return;
        }
        // The coin count is converted with 0L as the fallback value before display.
        long coinCount = ConvertUtils.convertToLong(userData.getCoinCount(), 0L);
        coinNumTv.setText(String.valueOf(coinCount));
    }

    @Override
    public void update(Observable observable, EventInfo info) {
        if (info == null) {
            return;
        }
        String eventName = info.getEventName();
        if ("event_user_coin_count_change".equalsIgnoreCase(eventName)) {
            refreshCoinCount();
        }
    }
}
