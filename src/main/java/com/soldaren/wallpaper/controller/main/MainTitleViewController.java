/*
 * Drives the main screen's top bar. initView looks up its child views, applies skin resources and
 * wires the shop, search and message clicks. updateTitleView then shows or hides the bar and its
 * background for the selected tab, and updateMessageDotView toggles the message badge.
 * interstitialMsgId links the server-configured interstitial message to the shop badge and the
 * shop click. Call initView first: the other methods check the view fields for null and do nothing
 * without them, and destroy clears those fields so later calls become no-ops.
 */
package com.soldaren.wallpaper.controller.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.parser.SystemMessageParse;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.MessageManager;
import com.soldaren.wallpaper.model.UserSysMessageData;
import com.soldaren.wallpaper.ui.coin.goods.CoinShopActivity;
import com.soldaren.wallpaper.ui.main.BaseHomeFragment;
import com.soldaren.wallpaper.ui.search.SearchActivity;
import com.soldaren.wallpaper.user.UserMessageActivity;
import com.soldaren.wallpaper.utils.CommonUtils;

public class MainTitleViewController {
    private View rootView;
    private View statusBarView;
    private View shopView;
    private View messageView;
    private View shopDotView;
    private View messageDotView;
    private ImageView titleBgView;
    /**
     * Zero means no unseen interstitial message. It is set only in bindShopClick and read by the
     * shop click handler.
     */
    private long interstitialMsgId;    //插屏式消息id

    /**
     * Only view references are dropped; interstitialMsgId keeps its value.
     */
    public void destroy() {
        rootView = null;
        titleBgView = null;
        statusBarView = null;
        shopView = null;
        messageView = null;
        shopDotView = null;
        messageDotView = null;
    }

    public View getMessageView() {
        return messageView;
    }

    public void initView(Activity activity, View rootView) {
        // With either argument null nothing is assigned, so the controller stays inert.
        if (activity == null || rootView == null) {
            return;
        }
        this.rootView = rootView;
        View searchLayout = rootView.findViewById(R.id.search_ll);
        View searchIcon = rootView.findViewById(R.id.search_iv);
        TextView searchText = rootView.findViewById(R.id.search_tv);
        View messageLayout = rootView.findViewById(R.id.message_rl);
        shopView = rootView.findViewById(R.id.shop_iv);
        shopDotView = rootView.findViewById(R.id.shop_dot_view);
        statusBarView = rootView.findViewById(R.id.status_bar);
        titleBgView = rootView.findViewById(R.id.title_bg_iv);
        messageView = rootView.findViewById(R.id.message_iv);
        messageDotView = rootView.findViewById(R.id.message_dot_view);

        // Deferred with post so the status-bar padding and height are applied when the view's
        // queue runs it, not in the middle of setup.
        statusBarView.post(() -> CommonUtils.setStatusBarPaddingAndHeight(statusBarView));

        // Each call binds a view to a named skin resource, so the bar follows the active skin.
        SkinManager skinManager = SkinManager.getInstance();
        skinManager.setImageDrawable(titleBgView, "head_bg");
        skinManager.setDrawableColor(searchIcon, "icon_search_color");
        skinManager.setTextViewColor(searchText, "search_text_color_hint");
        skinManager.setViewBackgroundDrawable(searchLayout, "search_bg_color");
        skinManager.setImageDrawable(shopView, "search_bar_coin");
        skinManager.setImageDrawable(messageView, "search_bar_message");
        skinManager.setViewAlpha(shopView, "alpha_search_bar_coin");
        skinManager.setViewAlpha(messageView, "alpha_search_bar_message");

        // bindMessageClick also calls updateMessageDotView, so the badge state is correct right
        // after init.
        bindShopClick(activity);
        bindSearchClick(activity, searchLayout, searchText);
        bindMessageClick(activity, messageLayout);
    }

    public void updateMessageDotView() {
        if (messageDotView != null) {
            // The badge shows when the message center has new messages, or when the promotion-dot
            // flag is on and interstitial_msg is configured. Example: no new messages, flag true,
            // config empty gives GONE.
            if (MessageManager.getInstance().hasMessageCenterNewMessage() || (AppDepend.Ins.provideDataManager().getPromotionMsgDotShow() && !StringUtils.isEmpty(ServerConfig.getString("interstitial_msg", "")))) {
                messageDotView.setVisibility(View.VISIBLE);
            } else {
                messageDotView.setVisibility(View.GONE);
            }
        }
    }

    public void updateTitleView(TabFragmentData tabFragmentData) {
        if (tabFragmentData == null) {
            return;
        }

        if (rootView == null || titleBgView == null) {
            return;
        }

        // Tab id 3 hides the whole bar; every other id shows it. The visibility checks skip
        // redundant setVisibility calls.
        if (tabFragmentData.getId() == 3) {
            if (rootView.getVisibility() != View.GONE) {
                rootView.setVisibility(View.GONE);
            }
        } else {
            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
            }

            //动态标题栏的背景显示控制
            if (tabFragmentData.getId() == 1) {
                Fragment fragment = tabFragmentData.getInstance();
                //是否开始滑动列表
                if (fragment instanceof BaseHomeFragment && (Math.abs(((BaseHomeFragment) fragment).getVerticalOffset()) > 0)) {
                    if (titleBgView.getVisibility() != View.VISIBLE) {
                        titleBgView.setVisibility(View.VISIBLE);
                        titleBgView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_white));
                    }
                } else {
                    if (titleBgView.getVisibility() != View.INVISIBLE) {
                        titleBgView.setVisibility(View.INVISIBLE);
                        titleBgView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_color_transparent));
                    }
                }
            } else {
                // Every other visible tab always gets a visible white background.
                if (titleBgView.getVisibility() != View.VISIBLE) {
                    titleBgView.setVisibility(View.VISIBLE);
                    titleBgView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_white));
                }
            }
        }
    }

    private void bindShopClick(Activity activity) {
        shopView.setOnClickListener(v -> {
            // isFastClick suppresses rapid repeat taps so the shop is not opened twice.
            if (!CommonUtils.isFastClick()) {
                UmengEvent.logMainClick("红包");
                CoinShopActivity.start(activity);

                //设置插屏消息已点击
                if (interstitialMsgId > 0) {
                    AppDepend.Ins.provideDataManager().setShopLastInterstitialMsgId(interstitialMsgId);
                    if (shopDotView != null && shopDotView.getVisibility() != View.GONE) {
                        shopDotView.setVisibility(View.GONE);
                    }
                }
            }
        });

        //是否显示小红点和跳转逻辑
        String interstitialMsg = ServerConfig.getString("interstitial_msg", "");
        // Example: a stored last id of 5 and a parsed id of 7 show the dot and set
        // interstitialMsgId to 7. After a shop click, 7 is stored, so 7 < 7 is false on the next
        // init.
        if (!StringUtils.isEmpty(interstitialMsg)) {
            UserSysMessageData interstitialMsgData = new SystemMessageParse().parse(interstitialMsg);
            long shopLastInterstitialMsgId = AppDepend.Ins.provideDataManager().getShopLastInterstitialMsgId();

            if (interstitialMsgData != null && shopLastInterstitialMsgId < interstitialMsgData.getId()) {
                interstitialMsgId = interstitialMsgData.getId();
                if (shopDotView != null) {
                    shopDotView.setVisibility(View.VISIBLE);

                    //跳转逻辑
                    shopDotView.setOnClickListener(v -> shopView.performClick());
                }
            }
        }
    }

    private void bindSearchClick(Activity activity, View searchLayout, TextView searchText) {
        if (searchLayout == null || searchText == null) {
            return;
        }

        // The hint comes from server config, falling back to the built-in keyword.
        searchText.setText(ServerConfig.getString("default_search_keyword", "搜图"));
        searchLayout.setOnClickListener(v -> {
            if (!CommonUtils.isFastClick()) {
                UmengEvent.logMainSearchClick();
                SearchActivity.start(activity);
            }
        });
    }

    private void bindMessageClick(Activity activity, View messageLayout) {
        if (activity == null || messageLayout == null) {
            return;
        }

        updateMessageDotView();
        messageLayout.setOnClickListener(v -> {
            if (!CommonUtils.isFastClick()) {
                UmengEvent.logMainClick("消息");
                UserMessageActivity.start(activity);
            }
        });
    }
}
