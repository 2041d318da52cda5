/*
 * A RelativeLayout panel with two option buttons for the current live wallpaper: one cycles the
 * play mode, and the other either toggles video sound or opens the image play-interval settings,
 * depending on videoMode. The constructor only inflates the layout, so initView must be called
 * afterwards to look up the child views, draw their state and wire the clicks. Both buttons read
 * state from the CurrentLiveWallpaperParamsData singleton and act through LiveWallpaperModule or a
 * dialog. The click handlers never redraw the icons themselves; that happens in update(), which
 * runs for the voice-changed and mode-changed events the view is registered for while it is
 * attached to a window.
 */
package com.soldaren.wallpaper.user.autochange;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.PluginHelper;
import com.soldaren.wallpaper.video.dialog.ImagePlayModeDialog;

public class AutoChangeOptionsView extends RelativeLayout implements Observer {
	private ImageView changeModeIv;
	private ImageView voiceModeIv;
	private TextView voiceModeTv;
	/**
	 * Set by initView; it decides what the second button means, and it is sent as the statistics
	 * label for mode clicks.
	 */
	private boolean videoMode;

	public AutoChangeOptionsView(Context context) {
		this(context, null);
	}

	public AutoChangeOptionsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoChangeOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View.inflate(context, R.layout.wallpaperdd_view_auto_change_options, this);
	}

	/**
	 * Call once after construction; until then the view fields are null, so the update methods
	 * return early and incoming events change nothing.
	 */
	public void initView(boolean videoMode) {
		this.videoMode = videoMode;
		initChangeModeView();
		initVoiceModeView();
	}

	private void initChangeModeView() {
		changeModeIv = (ImageView) findViewById(R.id.change_mode_iv);
		updateModeIcon();

		findViewById(R.id.change_mode_ll).setOnClickListener(v -> {
			StatisticsHelper.onEvent(getContext(),
					"EVENT_MINE_USING_CLICK_CHANGE_MODE", videoMode ? "video" : "image");
			int type = CurrentLiveWallpaperParamsData.getInstance().getMode();
			String msg = "随机播放";
			// The default covers every mode except 201 and 203, so repeated clicks starting from
			// 201 go 201, 202, 203 and back to 201.
			int mode = 203;
			// 201 -> 202, 203 -> 201, 其余 -> 203
			switch (type) {
				case 201:
					mode = 202;
					msg = "单曲循环";
					break;
				case 203:
					mode = 201;
					msg = "顺序播放";
					break;
				default:
					break;
			}

			// The icon is not touched here; it is redrawn only when the mode-changed event reaches
			// update().
			LiveWallpaperModule.changeMode(mode);
			ToastUtils.showShort(msg);
		});
	}

	private void initVoiceModeView() {
		voiceModeIv = (ImageView) findViewById(R.id.voice_mode_iv);
		voiceModeTv = (TextView) findViewById(R.id.voice_mode_tv);
		updateVoiceView();

		findViewById(R.id.voice_mode_ll).setOnClickListener(v -> {
			if (videoMode) {
				// 动态桌面声音切换
				StatisticsHelper.onEvent(getContext(), "EVENT_MINE_USING_CLICK_CHANGE_VOICE");
				CurrentLiveWallpaperParamsData data = CurrentLiveWallpaperParamsData.getInstance();
				// The stored voice flag picks the branch: sound that is on is silenced, otherwise
				// it is restored, and the icon follows through the voice-changed event.
				if (data.isHasVoice()) {
					LiveWallpaperModule.setVoiceSilence(getContext());
					ToastUtils.showShort("视频桌面声音已关闭");

				} else {
					LiveWallpaperModule.setVoiceNormal(getContext());
					ToastUtils.showShort("视频桌面声音已打开");
				}
			} else {
				// 轮播时间设置
				StatisticsHelper.onEvent(getContext(), "EVENT_MINE_USING_CLICK_CHANGE_TIME");
				Activity activity = ActivityUtils.getActivityByContext(getContext());
				// An enabled plugin without image play-mode support gets an upgrade prompt (cancel
				// dismisses, upgrade installs); a disabled or already capable plugin goes straight
				// to the play-mode dialog.
				if (PluginHelper.isPluginEnable() && !PluginHelper.checkPluginHasImagePlayModeMessage()) {
					// 需要检查插件更新
					new DDAlertDialog.Builder(activity).setTitle("温馨提示").setMessage("多多桌面小助手需要升级才可以设置呦").setCancelable(true)
							.setCanceledOnTouchOutside(false).setLeftButton("取消", new DismissClickListener(this))
							.setRightButtonTextColor(ContextCompat.getColor(getContext(), R.color.common_theme_color))
							.setRightButton("现在升级", new PluginInstallClickListener(this)).show();
				} else {
					new ImagePlayModeDialog.Builder(activity).show();
				}
			}
		});
	}

	private void updateModeIcon() {
		// This guards calls made before initView has looked up the image view.
		if (changeModeIv == null) {
			return;
		}

		// 203 gets the random icon, 201 the order icon, and any other value, 202 included, the
		// looper icon.
		int mode = CurrentLiveWallpaperParamsData.getInstance().getMode();
		if (mode == 203) {
			changeModeIv.setImageResource(R.drawable.wallpaperdd_icon_change_mode_random);
		} else if (mode == 201) {
			changeModeIv.setImageResource(R.drawable.wallpaperdd_icon_change_mode_order);
		} else {
			changeModeIv.setImageResource(R.drawable.wallpaperdd_icon_change_mode_looper);
		}
	}

	private void updateVoiceView() {
		if (voiceModeTv == null || voiceModeIv == null) {
			return;
		}

		// In video mode the icon tracks the voice flag; in image mode the label and icon are
		// fixed, whatever the flag holds.
		if (videoMode) {
			voiceModeTv.setText("背景音乐");
			CurrentLiveWallpaperParamsData data = CurrentLiveWallpaperParamsData.getInstance();
			if (data.isHasVoice()) {
				voiceModeIv.setImageResource(R.drawable.wallpaperdd_icon_voice_mode_open);
			} else {
				voiceModeIv.setImageResource(R.drawable.wallpaperdd_icon_voice_mode_close);
			}
		} else {
			voiceModeTv.setText("轮播时间");
			voiceModeIv.setImageResource(R.drawable.wallpaperdd_icon_auto_change_time);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is tied to attachment, and onDetachedFromWindow undoes both registrations,
		// so events are handled only while the view is on screen.
		EventManager eventMgr = EventManager.getInstance();
		eventMgr.registerEvent("event_autochangelivewallpaper_voice_changed", this);
		eventMgr.registerEvent("event_autochangelivewallpaper_mode_changed", this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventManager eventMgr = EventManager.getInstance();
		eventMgr.unregisterEvent("event_autochangelivewallpaper_voice_changed", this);
		eventMgr.unregisterEvent("event_autochangelivewallpaper_mode_changed", this);
	}

	@Override
	public void update(Observable observable, EventInfo event) {
		// The event name alone picks the refresh; any other event is ignored.
		if ("event_autochangelivewallpaper_voice_changed".equals(event.getEventName())) {
			updateVoiceView();
		} else if ("event_autochangelivewallpaper_mode_changed".equals(event.getEventName())) {
			updateModeIcon();
		}
	}
}
