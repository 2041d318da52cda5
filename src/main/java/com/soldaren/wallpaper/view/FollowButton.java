/*
 * FrameLayout that shows the follow state for one user id set through convert. FollowManager
 * supplies the requesting and followed state, and logged-out users always see the follow label. A
 * click goes through clickAction to FollowManager with the mode, the id and showLoadingView as its
 * callback. While attached, the button listens for follow-change events and re-runs convert when
 * an event names its id or all ids. XML attributes are read once in the constructor.
 */
package com.soldaren.wallpaper.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.FollowManager;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 关注用户的按钮：显示对某个用户的关注状态，点击时关注或取消关注（或进入私信）。
 * 关注结果通过 event_user_follow_state_change 送达，显示在窗口上时按它刷新。
 */
public class FollowButton extends FrameLayout implements Observer {

    /**
     * Read from XML with getInt, so the attribute values must be these raw numbers. Any mode other
     * than NONE or CHAT behaves as CANCEL.
     */
    public static final int FOLLOW_MODE_NONE = 100;    //已关注时显示“已关注”
    public static final int FOLLOW_MODE_CANCEL = 101;  //已关注时显示“取消关注”，点击取消
    public static final int FOLLOW_MODE_CHAT = 102;    //已关注时显示“私信”，点击聊天

    private static final String EVENT_FOLLOW_STATE_CHANGE = "event_user_follow_state_change";

    /**
     * When non-empty, this replaces the followed label in every mode. getString returns null when
     * the attribute is absent.
     */
    private String customText = "";
    private int followMode = FOLLOW_MODE_CANCEL;
    /**
     * Stays -1 until convert binds a user.
     */
    private int suid = -1;

    private TextView followTextView;
    private ProgressBar loadingBar;
    private FrameLayout followLayout;

    public FollowButton(@NonNull Context context) {
        this(context, null);
    }

    public FollowButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.wallpaperdd_view_attention_button, this);
        followLayout = findViewById(R.id.attention_fl);
        followTextView = findViewById(R.id.attention_tv);
        loadingBar = findViewById(R.id.attention_pb);

        // 与 CircleFollowButton 共用 FollowButton 属性，按下标读取
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowButton);
        // Attributes are read by index 0 to 5 of the FollowButton styleable, so their order must
        // not change. For the background, -1 means none was given.
        int res = typedArray.getResourceId(0, -1);
        if (res != -1) {
            followLayout.setBackgroundResource(res);
        }
        customText = typedArray.getString(1);
        followMode = typedArray.getInt(2, FOLLOW_MODE_CANCEL);
        // Applied only when positive, so the default of -1 keeps the layout's size.
        int loadingSize = (int) typedArray.getDimension(3, -1);
        if (loadingSize > 0) {
            ViewGroup.LayoutParams layoutParams = loadingBar.getLayoutParams();
            layoutParams.width = loadingSize;
            layoutParams.height = loadingSize;
            loadingBar.setLayoutParams(layoutParams);
        }
        ColorStateList colorStateList = typedArray.getColorStateList(4);
        if (colorStateList != null) {
            followTextView.setTextColor(colorStateList);
        }
        float textSize = typedArray.getDimension(5, -1);
        if (textSize > 0) {
            // The dimension arrives in px and is converted to sp, because setTextSize is told the
            // value is in SP.
            followTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.px2sp(textSize));
        }
        // Recycled after the last read; the typed array must not be used after this.
        typedArray.recycle();
    }

    /**
     * 绑定用户并显示其关注状态：请求中显示加载，已关注按模式显示，未关注显示“+关注”
     */
    public void convert(int suid) {
        this.suid = suid;
        // The requesting state is checked first, so a pending request shows loading even for a
        // user who is already followed.
        if (FollowManager.getInstance().isRequesting(suid)) {
            showLoadingView();
        } else if (WallpaperLoginUtils.getInstance().isLogin() && FollowManager.getInstance().isFollowed(suid)) {
            // 私信模式下的已关注仍是可点的样式
            boolean selected = followMode != FOLLOW_MODE_CHAT;
            followLayout.setSelected(selected);
            followTextView.setSelected(selected);
            followTextView.setVisibility(VISIBLE);
            loadingBar.setVisibility(INVISIBLE);
            // The custom text wins over every mode label.
            if (!TextUtils.isEmpty(customText)) {
                followTextView.setText(customText);
            } else if (followMode == FOLLOW_MODE_NONE) {
                followTextView.setText("已关注");
            } else if (followMode == FOLLOW_MODE_CHAT) {
                followTextView.setText("私信");
            } else {
                followTextView.setText("取消关注");
            }
        } else {
            // Not logged in, or not followed: shows the unselected follow label.
            followLayout.setSelected(false);
            followTextView.setSelected(false);
            followTextView.setText("+关注");
            followTextView.setVisibility(VISIBLE);
            loadingBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * 点击时调用：未关注则关注，已关注按模式取消关注或进入私信（name、pic 用于私信）
     */
    public void clickAction(String name, String pic) {
        Activity activity = ActivityUtils.getActivityByContext(getContext());
        // showLoadingView is passed as a callback; when it runs is decided inside FollowManager.
        FollowManager.getInstance().clickAction(activity, followMode, suid, name, pic, this::showLoadingView);
    }

    /**
     * 显示加载中，直到下次 convert
     */
    public void showLoadingView() {
        // Selection is cleared so the loading state does not keep the followed styling.
        followLayout.setSelected(false);
        followTextView.setSelected(false);
        followTextView.setVisibility(INVISIBLE);
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep this pair balanced. A detached
        // button gets no events, so it has to be refreshed through convert when it is bound again.
        EventManager.getInstance().registerEvent(EVENT_FOLLOW_STATE_CHANGE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before super so no event arrives during detach.
        EventManager.getInstance().unregisterEvent(EVENT_FOLLOW_STATE_CHANGE, this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, EventInfo eventInfo) {
        // Ignores events with other names, even though update is the only entry point.
        if (eventInfo == null || !EVENT_FOLLOW_STATE_CHANGE.equals(eventInfo.getEventName())) {
            return;
        }
        // -1 表示整个关注列表变了
        int changedSuid = eventInfo.getBundle() == null ? -1 : eventInfo.getBundle().getInt("key_follow_change_suid", -1);
        if (changedSuid == -1 || changedSuid == suid) {
            convert(suid);
        }
    }
}
