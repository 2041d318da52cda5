package com.soldaren.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.FileUtils;

import java.lang.ref.WeakReference;

/**
 * Hosts the lock screen. In preview mode the enable check is skipped and no show events are
 * counted.
 */
public class LockScreenActivity extends BaseLockScreenActivity {
	private static final String EXTRA_KEY_IS_PREVIEW = "extra_key_is_preview";
	private boolean preview = false;
	private FrameLayout displayContainer;
	private BaseDisplayView displayView;
	private LockScreenController controller;

	/**
	 * Static so start() can find and finish a running lock screen. The WeakReference lets a
	 * destroyed activity be collected.
	 */
	private static boolean active;
	private static WeakReference<LockScreenActivity> instance;

	/**
	 * An unknown display type or a missing file shows the empty prompt instead of a display view.
	 */
	private void showDisplay() {
		displayView = LockScreenHelper.getDisplayView(this);
		if (displayView == null) {
			showEmptyView();
			return;
		}
		String path = LockScreenParamsData.getInstance().getPath();
		if (FileUtils.fileExists(path)) {
			// Cleared first so the container never holds more than one display view.
			displayContainer.removeAllViews();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			displayContainer.addView(displayView, layoutParams);
			displayView.setPath(path);
		} else {
			showEmptyView();
		}
	}

	private void showEmptyView() {
		// A ViewStub inflates only once. This is safe because showDisplay runs only from initView.
		ViewStub stub = findViewById(R.id.empty_stub);
		stub.inflate();
		TextView promptTextView = findViewById(R.id.nodata_prompt_tv);

		// An empty path means nothing was ever set. Otherwise the file is gone, and the prompt is
		// worded by display type.
		if (TextUtils.isEmpty(LockScreenParamsData.getInstance().getPath())) {
			promptTextView.setText("还未添加锁屏");
		} else {
			if (LockScreenParamsData.getInstance().getDisplayType() == LockScreenHelper.DISPLAY_TYPE_VIDEO) {
				promptTextView.setText("视频已被删除");
			} else {
				promptTextView.setText("图片已被删除");
			}
		}
	}

	/**
	 * Returns without launching for a null context, when the lock screen is disabled outside
	 * preview, or while the phone rings or a call is active.
	 */
	public static void start(Context context, boolean preview) {
		if (context == null) {
			return;
		}

		if (!LockScreenParamsData.getInstance().isEnable() && !preview) {
			return;
		}

		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tManager != null) {
			if (tManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) { // 来电/通话
				return;
			}
		}
		// Finishes any live instance so only one lock screen is shown.
		if (instance !=null && instance.get() != null) {
			LockScreenActivity activity = instance.get();
			if (!ActivityUtils.isDestroy(activity)) {
				activity.finish();
			}
		}
		if (!preview) {
			StatisticsHelper.onEvent(context, "EVENT_LOCK_SCREEN_SHOW_PRE_START");
		}
		Intent intent = new Intent(context, LockScreenActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			intent.putExtra(EXTRA_KEY_IS_PREVIEW, preview);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lockscreen_activity_lock_screen;
	}

	@Override
	protected void initView() {
		active = true;
		instance = new WeakReference<>(this);

		Intent intent = getIntent();
		// Preview stays false when the extra is absent.
		if (intent != null && intent.hasExtra(EXTRA_KEY_IS_PREVIEW)) {
			preview = intent.getBooleanExtra(EXTRA_KEY_IS_PREVIEW, false);
		}
		if (!preview) {
			StatisticsHelper.onEvent(this, "EVENT_LOCK_SCREEN_SHOW");
		}
		displayContainer = findViewById(R.id.display_container);
		controller = findViewById(R.id.lock_screen_controller);
		controller.setPreview(preview);
		controller.setOnControllerListener(new LockScreenController.OnControllerListener() {
			@Override
			public void onHasVoice(boolean hasVoice) {
				if (displayView instanceof VideoDisplayView) {
					((VideoDisplayView) displayView).setNeedMute(!hasVoice);
				}
			}
		});
		showDisplay();
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void onActionReceived(String action, Intent intent) {
		if (controller != null) {
			controller.onActionReceived(action, intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so start() no longer finds this instance.
		active = false;
		if (instance !=null) {
			instance.clear();
			instance=null;
		}
		if (displayView != null) {
			displayView.onDestroy();
			displayView = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (displayView != null) {
			displayView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (displayView != null) {
			displayView.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (displayView != null) {
			displayView.onStop();
		}
	}

}
