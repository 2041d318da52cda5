/*
 * Compound view for the mine page header. The constructor inflates the layout, pads the status-bar
 * spacer, and wires clicks on the user row, the message entry and the fans count.
 * updateUserLoginView is the full refresh: it redraws the name and avatar, then calls the medal,
 * follow-count and message-dot updaters, which are public so a caller can refresh one part alone.
 * All data is read from the login singleton and MessageManager at call time rather than kept in
 * fields.
 */
package com.soldaren.wallpaper.ui.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.MessageManager;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.manager.UserDataManager;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.user.UserMessageActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.TaskHelper;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.List;

/**
 * "我的"页头部：头像（含挂件）、昵称、佩戴的勋章、消息入口和关注/粉丝数；未登录时点击去登录
 */
public class MineUserInfoView extends LinearLayout {
    /**
     * Caps how many worn medals the header shows; further entries in the worn list are skipped.
     */
    private static final int MAX_WEAR_MEDAL = 3;

    private CustomAvatarView avatarView;
    private TextView nameText;
    private LinearLayout wearMedalLayout;
    private View messageDotView;
    private TextView attentionText;
    private TextView fansText;

    public MineUserInfoView(Context context) {
        this(context, null);
    }

    public MineUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.wallpaperdd_view_mine_user_info, this);
        avatarView = findViewById(R.id.mine_avatar_view);
        nameText = findViewById(R.id.mine_name_tv);
        wearMedalLayout = findViewById(R.id.mine_wear_medal_ll);
        messageDotView = findViewById(R.id.mine_message_dot_view);
        attentionText = findViewById(R.id.mine_attention_tv);
        fansText = findViewById(R.id.mine_fans_tv);
        CommonUtils.setStatusBarPaddingAndHeight(findViewById(R.id.mine_status_bar));

        findViewById(R.id.mine_user_rl).setOnClickListener(v -> {
            if (CommonUtils.isFastClick()) {
                return;
            }
            if (WallpaperLoginUtils.getInstance().isLogin()) {
                RouterManger.userDetail(getContext(), WallpaperLoginUtils.getInstance().getUserData());
            } else {
                RouterManger.login(getContext());
            }
        });
        findViewById(R.id.mine_message_rl).setOnClickListener(v -> {
            // The message entry needs an Activity context to start UserMessageActivity and has no
            // login check here.
            if (!CommonUtils.isFastClick() && getContext() instanceof Activity) {
                UserMessageActivity.start((Activity) getContext());
            }
        });
        fansText.setOnClickListener(v -> {
            if (!CommonUtils.isFastClick() && getContext() instanceof Activity) {
                if (WallpaperLoginUtils.getInstance().isLogin()) {
                    // For a logged-in user the fans count is routed through TaskHelper with a
                    // fixed task id rather than a direct screen start.
                    TaskHelper.handleTask((Activity) getContext(), "1020", false);
                } else {
                    RouterManger.login(getContext());
                }
            }
        });
    }

    public void updateUserLoginView() {
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        if (userData == null) {
            nameText.setText("点击登录");
            // The logged-out state resets to the default round avatar with no pendant, so a
            // previous user's picture does not remain.
            avatarView.display(getContext(), R.drawable.common_icon_default_avatar_circle, null);
        } else {
            CommonUtils.setUserName(nameText, userData);
            updateAvatarPendant();
        }
        // These three calls run in both branches because each one reads the login state itself and
        // has its own logged-out display.
        updateWearMedalView();
        updateUserAttentionView();
        updateMessageDotView();
    }

    public void updateMessageDotView() {
        messageDotView.setVisibility(MessageManager.getInstance().hasNewMessage() ? View.VISIBLE : View.GONE);
    }

    public void updateAvatarPendant() {
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        if (userData != null) {
            avatarView.display(getContext(), userData.getPicurl(), UserDataManager.getHeadPendant());
        }
    }

    /**
     * 最多显示3个佩戴的勋章
     */
    public void updateWearMedalView() {
        // Old icons are cleared first so repeated calls don't pile up. When logged out or given a
        // null list, the row stays empty.
        wearMedalLayout.removeAllViews();
        List<MedalData> medalList = WallpaperLoginUtils.getInstance().isLogin()
                ? WallpaperLoginUtils.getInstance().getWearMedalData() : null;
        if (medalList == null) {
            return;
        }
        // Icons are 20dp squares with a right gap of a quarter of that size; at density 3 that is
        // 60px icons with 15px gaps.
        int size = (int) DensityUtils.dp2px(20);
        // Stops at the smaller of the list size and MAX_WEAR_MEDAL, so five worn medals show only
        // the first three and an empty list adds nothing.
        for (int i = 0; i < medalList.size() && i < MAX_WEAR_MEDAL; i++) {
            ImageView icon = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = size / 4;
            wearMedalLayout.addView(icon, lp);
            GlideImageLoader.bindImage(getContext(), medalList.get(i).getIcon(), icon);
        }
    }

    public void updateUserAttentionView() {
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        if (userData == null) {
            // A dash stands in for both counts when no user data is stored.
            attentionText.setText("关注 -");
            fansText.setText("粉丝 -");
        } else {
            attentionText.setText("关注 " + userData.getFollowee_count());
            fansText.setText("粉丝 " + userData.getFollower_count());
        }
    }
}
