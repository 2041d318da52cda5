/*
 * Header of the avatar pendant page that previews the selected pendant on the user's avatar and
 * lets the user wear or remove it. updateView stores the selected goods and redraws; refreshState
 * chooses between the tip text and the action label, and loadAvatar draws the user's picture with
 * either the given pendant URL or the user's current pendant. Clicks on the label call the server
 * to wear or cancel, showing a loading dialog that both callbacks dismiss before redrawing. While
 * attached, the view also redraws on event_avatar_pendant_change, showing the user's current
 * pendant again.
 */
package com.soldaren.wallpaper.ui.coin.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.SimpleLoadingUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 挂件页面的头部，提供佩戴挂件或者取下挂件的功能。
 */
public class PendantTopView extends RelativeLayout implements Observer {
    private TextView descTv;
    private TextView wearPendantTv;
    private CustomAvatarView avatarView;

    /**
     * Selected goods, null until updateView receives one; read by the click listener and both
     * network calls.
     */
    private GoodsData goodsData;

    public PendantTopView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventManager.getInstance().registerEvent("event_avatar_pendant_change", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().unregisterEvent("event_avatar_pendant_change", this);
    }

    public PendantTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PendantTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        descTv = findViewById(R.id.top_desc_tv);
        avatarView = findViewById(R.id.top_avatar_iv);
        wearPendantTv = findViewById(R.id.wear_pendant_tv);
        avatarView.setFilterRepeatURL(true);
        // With no goods selected yet this shows the tip and hides the label, and the avatar shows
        // the user's current pendant.
        refreshState();
        loadAvatar(null);

        // pendantClickListener is a field initializer, so it already exists when onFinishInflate
        // runs.
        wearPendantTv.setOnClickListener(pendantClickListener);
    }

    private final View.OnClickListener pendantClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Goods that are not owned cannot be worn or removed, so the click does nothing.
            if (goodsData == null || !goodsData.isOwned()) {
                return;
            }
            if (goodsData.isAvatarUsing()) {
                cancelPendant();
            } else {
                wearPendant();
            }
        }
    };

    public void updateView(GoodsData goodsData) {
        if (this.goodsData != goodsData) {
            this.goodsData = goodsData;
        }
        if (goodsData != null) {
            refreshState();
            loadAvatar(goodsData.getIcon());
            // Label text and selected state are set only for owned goods; the wear label is shown
            // selected, the remove label unselected.
            if (goodsData.isOwned()) {
                if (goodsData.isAvatarUsing()) {
                    wearPendantTv.setText("卸下挂件");
                    wearPendantTv.setSelected(false);
                } else {
                    wearPendantTv.setText("立即佩戴");
                    wearPendantTv.setSelected(true);
                }
            }
        } else {
            refreshState();
            loadAvatar(null);
        }
    }

    private void loadAvatar(final String url) {
        if (avatarView == null) {
            return;
        }
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        if (userData != null) {
            // An empty URL falls back to the pendant the user wears now, so passing null restores
            // the real avatar.
            if (!StringUtils.isEmpty(url)) {
                avatarView.display(getContext(), userData.getPic(), url);
            } else {
                avatarView.display(getContext(), userData.getPic(), userData.getHeadPendant());
            }
        }
    }

    private void refreshState() {
        if (descTv == null || wearPendantTv == null) {
            return;
        }
        if (goodsData != null) {
            // Goods selected: action label shown and tip hidden; no goods: the reverse.
            descTv.setVisibility(GONE);
            wearPendantTv.setVisibility(VISIBLE);
        } else {
            descTv.setVisibility(VISIBLE);
            wearPendantTv.setVisibility(GONE);
        }
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        // The tip text is only filled when the user wears no pendant; otherwise it is blanked.
        if (userData != null && !StringUtils.isEmpty(userData.getHeadPendant())) {
            descTv.setText("");
        } else {
            descTv.setText(getContext().getString(R.string.wallpaperdd_avatar_pendant_top_not_wear_tip));
        }
    }

    @Override
    public void update(Observable observable, EventInfo eventInfo) {
        final String eventName = eventInfo.getEventName();
        if ("event_avatar_pendant_change".equalsIgnoreCase(eventName)) {
            // Redraws from the login user data; the avatar goes back to the user's current pendant
            // rather than the selected goods' icon.
            refreshState();
            loadAvatar(null);
        }
    }

    private void wearPendant() {
        if (goodsData == null) {
            return;
        }
        showLoading();
        // Wearing is keyed by the goods' order ID; the false argument is passed through to the
        // data manager.
        Call<String> decorationCall = AppDepend.Ins.provideDataManager()
            .wearDecoration(goodsData.getOrderId(), false);
        decorationCall.enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                // The loading dialog is dismissed before the view is redrawn from the same
                // goodsData object.
                SimpleLoadingUtils.dismiss();
                updateView(goodsData);
                ToastUtils.showShort("佩戴成功");
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                SimpleLoadingUtils.dismiss();
                // The server's message is shown when present, otherwise a fixed failure text.
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils.showShort(errorMsg);
                } else {
                    ToastUtils.showShort("佩戴失败");
                }
            }
        });
    }

    public void cancelPendant() {
        if (goodsData == null) {
            return;
        }
        showLoading();
        Call<String> decorationCall = AppDepend.Ins.provideDataManager()
            .cancelDecoration(String.valueOf(goodsData.getType()));
        decorationCall.enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                SimpleLoadingUtils.dismiss();
                updateView(goodsData);
                ToastUtils.showShort("卸下成功");
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                SimpleLoadingUtils.dismiss();
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils.showShort(errorMsg);
                } else {
                    ToastUtils.showShort("卸下失败");
                }
            }
        });
    }

    private void showLoading() {
        Activity activity = ActivityUtils.getActivityByContext(getContext());
        // With no live activity no dialog is shown, but the request still runs and its callback
        // still calls dismiss.
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        SimpleLoadingUtils.show(activity, "请稍等...");
    }
}
