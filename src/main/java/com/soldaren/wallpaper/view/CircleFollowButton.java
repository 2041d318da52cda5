/*
 * Shows a follow button for a circle. The constructor inflates a frame holding a label and a
 * progress bar, then applies styled attributes for the mode, background, text colour, text size,
 * custom text and loader size. convert(circleId) stores the id and picks the look by checking, in
 * order, select mode, an in-flight request for that circle, and whether the user is logged in and
 * follows it. clickAction installs or removes the click handler from the same mode and follow
 * state. The handler logs the label, tells the listener and passes the mode and id to
 * CircleFollowManager. Both methods read circleId, so convert should run before clickAction.
 */
package com.soldaren.wallpaper.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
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

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.CircleFollowManager;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 关注按钮
 */
public class CircleFollowButton extends FrameLayout {

    /**
     * These four values are the only ones FollowType admits. Both the field default and the
     * fallback for the styled mode attribute are FOLLOW_MODE_CANCEL.
     */
    public static final int FOLLOW_MODE_NONE = 100;    //显示为已关注
    public static final int FOLLOW_MODE_CANCEL = 101;  //显示为取消关注
    public static final int FOLLOW_MODE_CHAT = 102;    //显示为进入
    public static final int FOLLOW_MODE_SELECT = 103;  //显示为选择

    private String customText = "";
    private int followMode = FOLLOW_MODE_CANCEL;
    /**
     * This stays -1 until convert runs. The follow checks and the click handler use whatever value
     * it holds when they run.
     */
    int circleId = -1;

    private TextView followTextView = null;
    private ProgressBar loadingBar = null;
    private FrameLayout followLayout = null;

    private OnFollowBtnClickListener followClickListener = null;

    @IntDef({FOLLOW_MODE_NONE, FOLLOW_MODE_CANCEL, FOLLOW_MODE_CHAT, FOLLOW_MODE_SELECT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowType {}

    public CircleFollowButton(@NonNull Context context) {
        this(context, null);
    }

    public CircleFollowButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleFollowButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(getContext(), R.layout.wallpaperdd_view_attention_button, this);
        followLayout = this.findViewById(R.id.attention_fl);
        followTextView = this.findViewById(R.id.attention_tv);
        loadingBar = this.findViewById(R.id.attention_pb);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowButton);
        // Attributes are read by their position in the FollowButton styleable: 0 is the
        // background, 1 the custom text, 2 the mode, 3 the loader size, 4 the text colour and 5
        // the text size. Reordering the styleable changes which value each call receives.
        followMode = typedArray.getInt(2, FOLLOW_MODE_CANCEL);

        int res = typedArray.getResourceId(0, -1);
        if (res != -1) {
            followLayout.setBackgroundResource(res);
        }

        ColorStateList colorStateList = typedArray.getColorStateList(4);
        if (colorStateList != null) {
            followTextView.setTextColor(colorStateList);
        }

        // -1 marks a missing dimension. The pixel value goes through px2sp and is then set with
        // COMPLEX_UNIT_SP, so setTextSize receives a value in the unit it is told.
        float textSize = typedArray.getDimension(5, -1);
        if (textSize > 0) {
            followTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.px2sp(textSize));
        }

        // This can be null when the attribute is missing. convert tests it with TextUtils.isEmpty,
        // which accepts null.
        customText = typedArray.getString(1);

        // A missing size stays negative after the cast to int, and the loader keeps its inflated
        // size. A null LayoutParams also leaves the loader unchanged.
        int loadingSize = (int) typedArray.getDimension(3, -1);
        if (loadingSize > 0) {
            ViewGroup.LayoutParams layoutParams = loadingBar.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = loadingSize;
                layoutParams.height = loadingSize;
                loadingBar.setLayoutParams(layoutParams);
            }
        }

        // Recycling must come after the last read, because the TypedArray cannot be used
        // afterwards.
        typedArray.recycle();
    }

    /**
     * Select mode, and chat mode when a logged-in user already follows the circle, leave the
     * button unclickable. Every other case installs a new handler, which replaces any earlier one.
     */
    public void clickAction() {
        if (followMode == FOLLOW_MODE_SELECT) {
            this.setOnClickListener(null);
            this.setClickable(false);
        } else if (followMode == FOLLOW_MODE_CHAT
                && WallpaperLoginUtils.getInstance().isLogin()
                && CircleFollowManager.getInstance().isFollowed(circleId)) {
            this.setOnClickListener(null);
            this.setClickable(false);
        } else {
            this.setOnClickListener(view -> {
                reportClickEvent();
                if (followClickListener != null) {
                    // The follow state is read before CircleFollowManager handles the click, so
                    // the listener receives the requested state: true means the circle is not yet
                    // followed and the click asks to follow it.
                    followClickListener.onFollowBtnClick(!CircleFollowManager.getInstance().isFollowed(circleId));
                }

                Activity activity = ActivityUtils.getActivityByContext(getContext());
                // A new CircleFollowButtonListener wrapping this view is created for each click.
                CircleFollowManager.getInstance().clickAction(activity, followMode, circleId, new CircleFollowButtonListener(this));
            });
        }
    }

    public void convert(int circleId) {
        this.circleId = circleId;

        if (followLayout == null || followTextView == null || loadingBar == null)
            return;

        // The order of these checks matters. Select mode overrides everything, and a pending
        // request shows the spinner even for a followed circle; only after both checks is the
        // login and follow state consulted.
        if (followMode == FOLLOW_MODE_SELECT) {
            followLayout.setSelected(false);
            followTextView.setSelected(false);
            followTextView.setText("选择");
            followTextView.setVisibility(VISIBLE);
            loadingBar.setVisibility(INVISIBLE);
        } else if (CircleFollowManager.getInstance().isRequesting(this.circleId)) {
            followLayout.setSelected(false);
            followTextView.setSelected(false);
            followTextView.setVisibility(INVISIBLE);
            loadingBar.setVisibility(VISIBLE);
        } else if (WallpaperLoginUtils.getInstance().isLogin()
                && CircleFollowManager.getInstance().isFollowed(this.circleId)) {
            // In chat mode a followed circle keeps the unselected state; the other modes switch
            // the frame and label to selected.
            if (followMode == FOLLOW_MODE_CHAT) {
                followLayout.setSelected(false);
                followTextView.setSelected(false);
            } else {
                followLayout.setSelected(true);
                followTextView.setSelected(true);
            }

            followTextView.setVisibility(VISIBLE);
            loadingBar.setVisibility(INVISIBLE);
            // customText replaces the followed-state label in every mode, but it does not affect
            // the select or not-followed labels.
            if (!TextUtils.isEmpty(customText)) {
                followTextView.setText(customText);
            } else if (followMode == FOLLOW_MODE_NONE) {
                followTextView.setText("已关注");
            } else if (followMode == FOLLOW_MODE_CHAT) {
                followTextView.setText("进入");
            } else {
                followTextView.setText("取消关注");
            }
        } else {
            // This branch covers a circle that is not followed, and also any user who is not
            // logged in.
            followLayout.setSelected(false);
            followTextView.setSelected(false);
            followTextView.setText("+关注");
            followTextView.setVisibility(VISIBLE);
            loadingBar.setVisibility(INVISIBLE);

        }
    }

    public void setFollowMode(@FollowType int followMode) {
        this.followMode = followMode;
    }

    /**
     * Only the progress bar is shown here. The next convert call replaces it with the label that
     * fits the current request and follow state.
     */
    public void showLoadingView() {
        if (followLayout == null || followTextView == null || loadingBar == null)
            return;

        followLayout.setSelected(false);
        followTextView.setSelected(false);
        followTextView.setVisibility(INVISIBLE);
        loadingBar.setVisibility(VISIBLE);
    }

    public void setOnFollowBtnClickListener(OnFollowBtnClickListener listener) {
        this.followClickListener = listener;
    }

    /**
     * This logs whatever label is currently displayed, so the reported value depends on the last
     * convert or showLoadingView call. Nothing is logged while the label is empty.
     */
    private void reportClickEvent() {
        if (followTextView != null && followTextView.getText() != null) {
            String btnText = followTextView.getText().toString();
            if (!TextUtils.isEmpty(btnText)) {
                UmengEvent.logCirclesFollowBtnClick(btnText);
            }
        }
    }

    public interface OnFollowBtnClickListener {
        void onFollowBtnClick(boolean follow);
    }
}
