/*
 * Shows a settings screen as a ListView of title-and-icon rows and routes each tap to the matching
 * screen or action. getSettingList decides which rows appear from server config, app checks, the
 * install source and the login state. onViewCreated wraps that list in SettingAdapter and installs
 * a click listener that dispatches on the row title. Dispatch compares titles against the same
 * constants used to build the rows, so every title constant is both a label and a key and each
 * must stay distinct. The list is built once per view creation, and the adapter reference is
 * dropped in onDestroyView.
 */
package com.soldaren.wallpaper.ui.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.config.IChatCheckListener;
import com.soldaren.callshow.CallShowSupport;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.ui.adapter.BaseLvAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseFragment;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.ChatHelper;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.callshow.CallshowSettingActivity;
import com.soldaren.wallpaper.video.lockscreen.LockScreenSettingActivity;
import com.soldaren.wallpaper.video.ui.LiveWallpaperSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends BaseFragment {
	private SettingAdapter adapter;
	/**
	 * Each title is shown in its row and also matched by the click switch, so renaming one changes
	 * both the label and which case it reaches.
	 */
	private static final String VIDEO_WALLPAPER_TITLE = "视频桌面设置";
	private static final String INCOMING_CALL_TITLE = "来电秀设置";
	private static final String LOCK_SCREEN_TITLE = "锁屏设置";
	private static final String NOTIFICATION_TITLE = "通知设置";
	private static final String ACCOUNT_TITLE = "账号设置";
	private static final String PRIVACY_TITLE = "隐私设置";
	private static final String CLEAR_CACHE_TITLE = "清除图片缓存";
	private static final String PRAISE_TITLE = "五星支持我们";
	private static final String FEEDBACK_TITLE = "用户反馈";
	private static final String ABOUT_TITLE = "帮助关于";
	private static final String LOGOUT_TITLE = "退出登录";
	private static final String BLACKLIST_TITLE = "私信黑名单";

	public static SettingsFragment newInstance() {
		SettingsFragment fragment = new SettingsFragment();
		return fragment;
	}

	public List<SettingItem> getSettingList() {
		List<SettingItem> settingList = new ArrayList<>();
		// The vwp_setting config is converted with 3 passed as the fallback argument; only a
		// result of exactly 0 hides the video wallpaper row, so any other number, such as 1 or 3,
		// shows it.
		int wpConfig = ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("vwp_setting"), 3);
		if (wpConfig != 0) {
			settingList.add(new SettingItem(VIDEO_WALLPAPER_TITLE, R.drawable.wallpaperdd_icon_setting_livewp));
		}
		// The call show row appears only when both the wallpaper-app check and
		// CallShowSupport.isSupport() pass.
		if (BaseApplication.isWallpaperApp()) {
			if (CallShowSupport.isSupport()) {
				settingList.add(new SettingItem(INCOMING_CALL_TITLE, R.drawable.wallpaperdd_icon_setting_livewp));
			}
		}

		if (!CommonUtils.shouldHideLockscreen() && BaseApplication.isWallpaperApp()) {
			settingList.add(new SettingItem(LOCK_SCREEN_TITLE, R.drawable.wallpaperdd_icon_setting_ddlock));
		}

		// The blacklist row is added whether or not the user is logged in; its click handler sends
		// a logged-out user to login instead.
		settingList.add(new SettingItem(BLACKLIST_TITLE, R.drawable.wallpaperdd_icon_setting_black));

		if (BaseApplication.isWallpaperApp() && WallpaperLoginUtils.getInstance().isLogin()) {
			settingList.add(new SettingItem(NOTIFICATION_TITLE, R.drawable.wallpaperdd_icon_setting_notification));
		}
		if (WallpaperLoginUtils.getInstance().isLogin()) {
			settingList.add(new SettingItem(ACCOUNT_TITLE, R.drawable.wallpaperdd_icon_setting_account));
		}

		if (BaseApplication.isWallpaperApp()) {
			settingList.add(new SettingItem(CLEAR_CACHE_TITLE, R.drawable.wallpaperdd_icon_setting_clear_cache));
		}
		// The rating row is left out when the install source contains one specific channel
		// substring; otherwise it opens an app store page.
		if (!CommonUtils.getInstallSrc().contains("xiaomi")) {
			settingList.add(new SettingItem(PRAISE_TITLE, R.drawable.wallpaperdd_icon_setting_praise));
		}
		settingList.add(new SettingItem(FEEDBACK_TITLE, R.drawable.wallpaperdd_icon_setting_feedback));
		settingList.add(new SettingItem(PRIVACY_TITLE, R.drawable.wallpaperdd_icon_setting_privacy));
		settingList.add(new SettingItem(ABOUT_TITLE, R.drawable.wallpaperdd_icon_setting_aboutinfo));
		// Logout is appended last so it sits at the bottom, and it appears only for a logged-in
		// user, like the account row.
		if (WallpaperLoginUtils.getInstance().isLogin()) {
			settingList.add(new SettingItem(LOGOUT_TITLE, R.drawable.wallpaperdd_icon_setting_logout));
		}
		return settingList;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wallpaperdd_settings_fragment_layout, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that a click arriving after the view is gone finds a null adapter and returns
		// early instead of reading stale rows.
		adapter = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView listView = (ListView) view.findViewById(R.id.settings_list);
		// getSettingList runs here, so the rows reflect the state at view creation; for example,
		// logging in adds the account and logout rows only when the view is created again.
		adapter = new SettingAdapter(getContext(), getSettingList());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Rapid repeated taps reported by isFastClick are dropped before anything is
				// logged or opened.
				if (CommonUtils.isFastClick()) {
					return;
				}
				if (adapter == null) {
					return;
				}
				// A null item from getData ends the click without logging anything.
				SettingItem item = adapter.getData(position);
				if (item == null) {
					return;
				}
				// Every accepted tap is logged with its title before dispatch, including taps that
				// later redirect to login.
				UmengEvent.logSettingsItemClick(item.title);
				// A Java string switch compares with equals, so a title that matches no constant
				// falls through every case and does nothing.
				switch (item.title) {
					case VIDEO_WALLPAPER_TITLE:{
						mActivity.startActivity(new Intent(mActivity, LiveWallpaperSettingsActivity.class));
					}
					break;
					case LOCK_SCREEN_TITLE:{
						LockScreenSettingActivity.start(mActivity);
					}
					break;
					case INCOMING_CALL_TITLE:{
						CallshowSettingActivity.start(mActivity);
					}
					break;
					case CLEAR_CACHE_TITLE:{
						CommonUtils.showClearCacheDlg(mActivity);
					}
					break;
					case PRAISE_TITLE:{
						try {
							// If no installed app handles the market URI, startActivity throws,
							// and the catch shows a toast instead of letting the fragment crash.
							mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.melnodex.hiwallpaper")));
						} catch (Exception ex) {
							ex.printStackTrace();
							ToastUtils.showShort("未找到合适的应用商店");
						}
					}
					break;
					case FEEDBACK_TITLE:{
						FeedbackActivity.start(mActivity);
					}
					break;
					case ABOUT_TITLE:{
						AboutActivity.start(mActivity);
					}
					break;
					case LOGOUT_TITLE:{
						// Logout runs only from the positive button; the negative button has no
						// listener, so it just closes the dialog.
						new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("确认退出当前账号吗？")

								.setIcon(android.R.drawable.ic_dialog_alert)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										WallpaperLoginUtils.getInstance().logout();
										ToastUtils.showShort("成功退出登录");
									}
								}).setNegativeButton("取消", null).show();
					}
					break;
					case ACCOUNT_TITLE: {
						AccountSettingActivity.start(mActivity);
					}
					 break;
					case PRIVACY_TITLE:{
						// 隐私设置
						PolicySettingActivity.start(mActivity);
					}
					break;
					case NOTIFICATION_TITLE: {
						NotificationSettingActivity.start(mActivity);
					}
					break;
					case BLACKLIST_TITLE: {
						// A logged-out user is routed to login and the IM step is skipped; the
						// return leaves the whole click handler.
						if (!WallpaperLoginUtils.getInstance().isLogin()) {
							RouterManger.login(mActivity);
							return;
						}

						// loginIM reports back through the listener, possibly later, so work()
						// checks that the activity is not destroyed before opening the blacklist
						// screen; error() only shows the message it receives.
						ChatHelper.getInstance().loginIM(new IChatCheckListener() {
							@Override
							public void work() {
								if (!ActivityUtils.isDestroy(mActivity)) {
									ChatComponent.Ins.service().openBlackManager(mActivity);
								}
							}

							@Override
							public void error(String errorMsg) {
								ToastUtils.showShort(errorMsg);
							}
						});
					}
					break;
				}
			}
		});
	}

	private static class SettingAdapter extends BaseLvAdapter<SettingItem> {
		public SettingAdapter(Context context, List<SettingItem> list) {
			super(context, list);
		}

		@Override
		protected int getLayoutId(int position) {
			return R.layout.wallpaperdd_setting_list_item;
		}

		@Override
		protected void convert(SettingItem item, ViewHolder holder, int position, int viewType) {
			// Each row shows only the item's title text and icon resource, in the single layout
			// returned by getLayoutId.
			holder.setText(R.id.setting_item_name, item.title);
			holder.setImageResource(R.id.setting_item_icon, item.iconRes);
		}
	}

	/**
	 * Holder that pairs a row title with a drawable resource id; the title is also the key the
	 * click switch uses.
	 */
	private static class SettingItem {
		public SettingItem(String title, int iconRes) {
			this.title = title;
			this.iconRes = iconRes;
		}
		public String title;
		public int iconRes;
	}
}
