/*
 * Header of the coin task center showing the user's avatar, name, ID and coin count. Everything is
 * read from the login user data in onFinishInflate; afterwards only the coin count is refreshed,
 * on event_user_coin_count_change while the view is attached. Avatar, name and ID stay as first
 * set, and with no user data they are left as laid out.
 */
package com.soldaren.wallpaper.ui.coin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.Locale;

/**
 * 用户任务中心顶部的自定义 view
 */
public class CoinTaskTopView extends RelativeLayout implements Observer {
    private TextView coinNumTv;
    private TextView getCoinTv;

    public CoinTaskTopView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, tying the subscription to the window
        // lifetime.
        EventManager.getInstance().registerEvent("event_user_coin_count_change", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().unregisterEvent("event_user_coin_count_change", this);
    }

    public CoinTaskTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoinTaskTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coinNumTv = findViewById(R.id.coin_num_tv);
        getCoinTv = findViewById(R.id.get_coin_tv);
        // The get-coin label from the layout is always hidden in this header.
        getCoinTv.setVisibility(View.GONE);
        setupListeners();
        refreshCoinCount();

        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        if (userData != null) {
            // author_iv, author_name_tv and author_id_tv are looked up here each time rather than
            // kept in fields.
            GlideImageLoader.bindImage(getContext(), userData.getPicurl(), (ImageView) findViewById(R.id.author_iv));
            ((TextView) findViewById(R.id.author_name_tv)).setText(userData.getName());
            // %d needs getSuid to return an integral type, or String.format throws
            // IllegalFormatConversionException; the default locale decides the digit characters.
            String melnodexId = String.format(Locale.getDefault(), "多多ID: %d", userData.getSuid());
            ((TextView) findViewById(R.id.author_id_tv)).setText(melnodexId);
        }
    }

    private void setupListeners() {
    }

    private void refreshCoinCount() {
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        if (userData == null || coinNumTv == null) {
            return;
        }
        // 0L is the fallback passed for the coin count conversion.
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
            // Only the coin count follows this event; the rest of the header is not re-read.
            refreshCoinCount();
        }
    }
}
