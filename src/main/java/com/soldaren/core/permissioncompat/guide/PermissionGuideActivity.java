/*
 * Hosts GuideView in an activity controlled entirely by intents. The static show methods start it
 * with a GuideUiConfig and the show option; dismiss starts it with the dismiss option. onCreate
 * and onNewIntent read the intent and finish when it asks for dismissal or has no config. The
 * first onResume builds the guide, slides it in and starts its loop, and later pause and resume
 * pass through to the view. The close button or any touch the activity itself receives finishes
 * it.
 */
package com.soldaren.core.permissioncompat.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.soldaren.core.permissioncompat.R;

public class PermissionGuideActivity extends AppCompatActivity {

    private static final String LOG_TAG = "PermissionGuideActivity";
    private static final String
            EXTRA_TYPE = "guide_type",
            EXTRA_CONFIG = "guide_config",
            EXTRA_OPTION = "guide_option",
            EXTRA_RECT = "guide_rect";
    /**
     * An intent without the option extra reads as OPTION_DISMISS.
     */
    private static final int OPTION_SHOW = 1, OPTION_DISMISS = 0;

    private GuideUiConfig config;

    private GuideView guideView;

    /**
     * 展示权限引导.
     *
     * @param activityContext context.
     * @param rect            区域.
     * @param type            权限类型.
     */
    public static void show(@NonNull Context activityContext, Rect rect, int type) {
        // NEW_TASK is required when starting from a non-activity context, and EXCLUDE_FROM_RECENTS
        // keeps the guide off the recents list. The rect and type also go into the config, the
        // extra that loadConfig reads.
        Intent intent = new Intent(activityContext, PermissionGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_RECT, rect);
        intent.putExtra(EXTRA_CONFIG, new GuideUiConfig().setRect(rect).setType(type));
        intent.putExtra(EXTRA_OPTION, OPTION_SHOW);
        activityContext.startActivity(intent);
    }

    /**
     * 隐藏引导指示.
     *
     * @param context activity context.
     */
    public static void dismiss(@NonNull Context context) {
        // Sends only the option, so whichever of onCreate or onNewIntent receives it sees
        // OPTION_DISMISS and finishes.
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(EXTRA_OPTION, OPTION_DISMISS);
        context.startActivity(intent);
    }

    public static void show(@NonNull Context activityContext, GuideUiConfig config) {
        Intent intent = new Intent(activityContext, PermissionGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(EXTRA_CONFIG, config);
        intent.putExtra(EXTRA_OPTION, OPTION_SHOW);
        activityContext.startActivity(intent);
    }

    /**
     * Applies the fade pair on exit, matching the transition used on entry.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.permissioncompat_fade_in, R.anim.permissioncompat_fade_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.permissioncompat_fade_in, R.anim.permissioncompat_fade_out);
        setContentView(R.layout.permissioncompat_activity_permission_guide);

        // A dismiss request or a missing config ends the activity before any guide is built.
        if (!loadConfig(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling ends the auto-repeat loop, and nulling guideView makes the delayed start in
        // showGuide skip.
        if (guideView != null) {
            guideView.cancelAnimation();
            guideView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(LOG_TAG, "onNewIntent: ");
        if (!loadConfig(intent)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (guideView != null) {
            guideView.pauseAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // guideView is null only until the first showGuide, so the entry animation plays once;
        // later resumes only continue the loop.
        if (guideView == null) {
            showGuide();
        } else {
            guideView.resumeAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * Returns false for a null intent, a dismiss option or a missing config; on success, config is
     * replaced by the intent's.
     */
    private boolean loadConfig(Intent intent) {
        boolean success = false;
        if (intent != null) {
            int option = intent.getIntExtra(EXTRA_OPTION, OPTION_DISMISS);
            if (option == OPTION_DISMISS) {
                return false;
            }
            config = intent.getParcelableExtra(EXTRA_CONFIG);
            success = config != null;
        }
        return success;
    }

    /**
     * The view starts one container-height lower at half opacity and rises into place over 300 ms.
     * The loop starts 500 ms after that, 200 ms after the entry ends.
     */
    private void showGuide() {
        guideView = (GuideView) findViewById(R.id.permission_guide_view);
        if (config != null) {
            guideView.applyConfig(config);
        }
        // Auto-repeat keeps the demonstration looping until the activity closes.
        guideView.setAutoRepeat(true);
        guideView.setListener(new GuideView.GuideListener() {
            @Override
            public void onCloseClick() {
                finish();
            }

            @Override
            public void onProgressChange(float progress) {

            }
        });

        ObjectAnimator translationY = ObjectAnimator.ofFloat(guideView, "translationY", getResources().getDimension(R.dimen.permissioncompat_guide_view_contain_outer_height), 0F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(guideView, "alpha", 0.5f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationY, alpha);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();

        guideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (guideView != null) {
                    guideView.startAnimation();
                }
            }
        }, 500);
    }
}
