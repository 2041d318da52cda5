/*
 * Plays a looping demonstration in which a finger scrolls a list, presses, and flips a switch,
 * under a title and the app's icon and name. startAnimation drives one progress value from 0 to
 * 100 over 3500 ms. updateProgress turns each value into finger and list movement and finally
 * clicks the switch. The stopped and autoRepeat flags decide whether a finished run restarts, and
 * the pause, resume and cancel methods let the host follow its own lifecycle.
 */
package com.soldaren.core.permissioncompat.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.soldaren.core.permissioncompat.R;

class GuideView extends FrameLayout {
    /**
     * duration is in milliseconds; maxProgress is the animator's end value.
     */
    private final int duration = 3500, maxProgress = 100;
    private LinearLayout scrollContain;
    private float progress;
    private ObjectAnimator animator;

    private ImageView finger;
    private Switch switchView;
    private TextView titleView;
    private ImageView appIcon;
    private TextView appNameView;
    private GuideListener listener;
    /**
     * stopped is true whenever no run is live: resetState and cancel set it, and onAnimationStart
     * clears it. autoRepeat makes a normally ended run start again.
     */
    private boolean stopped, autoRepeat;

    /**
     * Typed property used on API 24 and up, so the animator calls updateProgress without
     * reflection; get supplies the start value, since only the end value is given.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static final FloatProperty<GuideView> PROGRESS_PROPERTY = new FloatProperty<GuideView>("progress") {
        @Override
        public Float get(GuideView view) {
            return view.progress;
        }

        @Override
        public void setValue(GuideView object, float value) {
            object.updateProgress(value);
        }
    };

    public GuideView(@NonNull Context context) {
        this(context, null);
    }

    public GuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(Spannable title) {
        titleView.setText(title);
    }

    public void setTitleRes(@StringRes int res) {
        titleView.setText(res);
    }

    /**
     * On API 19 and up, pause keeps the current progress; older versions have no pause, so the run
     * is cancelled instead.
     */
    public void pauseAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animator != null && animator.isRunning()) {
                animator.pause();
            }
        } else {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.permissioncompat_layout_guide_view, this);
        scrollContain = findViewById(R.id.guide_scroll_contain);
        finger = findViewById(R.id.guide_finger);
        switchView = findViewById(R.id.guide_switch);
        titleView = findViewById(R.id.guide_title);
        appIcon = findViewById(R.id.guide_app_icon);
        appNameView = findViewById(R.id.guide_app_name);

        findViewById(R.id.guide_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        loadAppInfo();
    }

    /**
     * Fills the icon and name from the package's own application info, so the view shows them
     * before any config is applied. A lookup failure is only printed.
     */
    private void loadAppInfo() {
        PackageManager pm = getContext().getPackageManager();
        try {
            Drawable icon = pm.getApplicationIcon(getContext().getPackageName());
            if (appIcon != null) {
                appIcon.setImageDrawable(icon);
            }
            String appName = pm.getApplicationLabel(getContext().getApplicationInfo()).toString();
            if (!TextUtils.isEmpty(appName)) {
                appNameView.setText(appName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setAppName(String appName) {
        appNameView.setText(appName);
    }

    public void setAppNameRes(@StringRes int res) {
        appNameView.setText(res);
    }

    public void setAppNameSpannable(Spannable spannable) {
        appNameView.setText(spannable);
    }

    public void setIconRes(@DrawableRes int res) {
        appIcon.setImageResource(res);
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    /**
     * 设置提示文字.
     *
     * @param title spannable.
     */
    public void setTitleSpannable(SpannableStringBuilder title) {
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * A null config or empty fields keep the current values. An iconRes of 0 keeps the loaded
     * icon, and a titleSpanColor of 0 uses the default highlight color.
     */
    public void applyConfig(GuideUiConfig config) {
        if (config == null) {
            return;
        }
        String appName = config.getAppName();
        if (!TextUtils.isEmpty(appName)) {
            setAppName(appName);
        }
        int iconRes = config.getIconRes();
        if (iconRes != 0) {
            setIconRes(iconRes);
        }
        String title = config.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // highlight the configured part of the title when its range is valid
            if (config.getTitleSpanStart() >= 0 && config.getTitleSpanEnd() <= title.length()
                    && config.getTitleSpanStart() < config.getTitleSpanEnd()) {
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                int color = config.getTitleSpanColor() != 0 ? config.getTitleSpanColor() : Color.parseColor("#3dcc79");
                builder.setSpan(new ForegroundColorSpan(color), config.getTitleSpanStart(),
                        config.getTitleSpanEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                setTitleSpannable(builder);
            } else {
                setTitle(title);
            }
        }
    }

    /**
     * Scales progress by 35 to p in 0..3500 and picks a phase from p. Up to 500, the finger and
     * list move up one item spacing. Up to 1000, the finger moves right and back down. Up to 1300,
     * it shows selected. Past that, it is released and the switch is clicked.
     */
    private void updateProgress(float progress) {
        if (listener != null) {
            listener.onProgressChange(progress);
        }
        this.progress = progress; // progress in [0-100]
        float p = progress * 35;
        if (p > 1300) {
            // do when switch.
            if (finger.isSelected()) {
                finger.setSelected(false);
            }
            // The isChecked test makes the click happen once per run, even though many updates
            // land past 1300.
            if (!switchView.isChecked()) {
                switchView.performClick();
            }
        } else if (p > 1000) {
            // do finger click.
            if (!finger.isSelected()) {
                finger.setSelected(true);
            }
        } else if (p > 500) {
            // item scroll.
            if (finger.isSelected()) {
                finger.setSelected(false);
            }
            // E.g. with spacing s and progress 20, p is 700: X becomes 2s*200/500 = 0.8s and Y
            // becomes 0.4s - s = -0.6s. Y runs from -s at p 500 to 0 at p 1000.
            finger.setTranslationX(2 * getItemSpacing() * (p - 500) / 500);
            finger.setTranslationY(getItemSpacing() * (p - 500) / 500 - getItemSpacing());
        } else {
            // do finger down.
            if (!finger.isSelected()) {
                finger.setSelected(true);
            }
            // finger down and container translate.
            finger.setTranslationY(-(int) (getItemSpacing() * p / 500));
            // At p 500 both the finger and the list sit one spacing higher, which is where the
            // next phase starts.
            scrollContain.setTranslationY(-getItemSpacing() * p / 500);
        }
    }

    private float getItemSpacing() {
        return getResources().getDimension(R.dimen.permissioncompat_guide_view_item);
    }

    /**
     * Returns every animated view to its starting pose and marks the view stopped; the start
     * listener clears stopped again right after.
     */
    private void resetState() {
        progress = 0;
        finger.setSelected(false);
        finger.setTranslationX(0);
        finger.setTranslationY(0);
        scrollContain.setTranslationY(0);
        switchView.setChecked(false);
        stopped = true;
    }

    /**
     * Each call builds a new animator. setAutoCancel, on API 18 and up, lets a newer animator on
     * the same property cancel an older one. Below API 24, the string form finds the public
     * getProgress and setProgress pair by reflection.
     */
    public void startAnimation() {
        resetState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            animator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, maxProgress);
        } else {
            animator = ObjectAnimator.ofFloat(this, "progress", maxProgress);
        }
        animator.setDuration(duration);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            animator.setAutoCancel(true);
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                resetState();
                stopped = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationCancel runs before onAnimationEnd, so a stopped flag that is still
                // true here means the run was cancelled and must not repeat. A normal end restarts
                // the same animator when autoRepeat is set.
                boolean cancelled = stopped;
                resetState();
                if (autoRepeat && !cancelled) {
                    animator.start();
                } else {
                    stopped = true;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                stopped = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        updateProgress(progress);
    }

    /**
     * Does nothing while stopped is true, that is, after a cancel or a final end.
     */
    public void resumeAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!stopped && animator != null && animator.isPaused()) {
                animator.resume();
            }
        } else {
            if (!stopped && animator != null && !animator.isRunning()) {
                animator.start();
            }
        }
    }

    /**
     * The stopped and isStarted guards make a second call, or a call before startAnimation, a
     * no-op.
     */
    public void cancelAnimation() {
        if (!stopped && animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

    public void setAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
    }

    /**
     * Reports close-button taps, and every progress value in 0..100 before it is applied.
     */
    public interface GuideListener {
        void onCloseClick();

        void onProgressChange(float progress);
    }
}
