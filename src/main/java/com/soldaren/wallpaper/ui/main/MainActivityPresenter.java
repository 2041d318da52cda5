/*
 * Runs the main screen's startup work as a lifecycle observer of MainActivity. On create it shows
 * the relogin notice, starts DNS and library downloads, registers a time-tick receiver, builds the
 * dialog queue and then goes down one of two paths. If a launch interstitial will show, it goes
 * straight to the dialog queue. Otherwise it asks for boot permission first, and the queue is
 * shown once that finishes. The medal dialog waits until the queue has finished and the screen has
 * resumed, and it is shown at most once. Push-message intents are handled here too.
 */
package com.soldaren.wallpaper.ui.main;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.melnodex.componentbase.template.VideoTemplateComponent;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.commonres.utils.BigToastUtils;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.ad.interstitial.BaseInterstitialAd;
import com.soldaren.wallpaper.ad.interstitial.LaunchInterstitialAd;
import com.soldaren.wallpaper.controller.BootPermissionController;
import com.soldaren.wallpaper.data.global.GlobalData;
import com.soldaren.wallpaper.data.parser.SystemMessageParse;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.UserDataManager;
import com.soldaren.wallpaper.model.UserSysMessageData;
import com.soldaren.wallpaper.receiver.TimeTickReceiver;
import com.soldaren.wallpaper.ui.level.UserLevelManager;
import com.soldaren.wallpaper.ui.medal.MedalDialogManage;
import com.soldaren.wallpaper.user.UserSysMessageFragment;
import com.soldaren.wallpaper.utils.DnsDetector;
import com.soldaren.wallpaper.video.ui.AutoChangeMediaActivity;
import com.soldaren.wallpaper.view.dialog.main.CheckNotificationDialogImpl;
import com.soldaren.wallpaper.view.dialog.main.DialogQueueManage;
import com.soldaren.wallpaper.view.dialog.main.PluginUpdateDialogImpl;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MainActivityPresenter implements LifecycleObserver {

	private static final String logTag = "MainActivityPresenter";
	private MainActivity activity = null;
	private DialogQueueManage dialogQueueManage;
	private BootPermissionController bootPermissionController;
	private TimeTickReceiver timeTickReceiver;
	//勋章弹层是否显示过，避免重复显示
	private boolean medalShown = false;
	//页面已启动
	private boolean resumed = false;
	//弹层队列完成
	private boolean dialogQueueFinished = false;
	//弹层是否已显示
	private boolean dialogShown = false;

	public MainActivityPresenter(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The queue is built once, with plugin update first and the notification check second. The
	 * finish listener is set again on every call.
	 */
	private void initDialogQueue(){
		if(dialogQueueManage == null){
			dialogQueueManage = new DialogQueueManage();
			//插件更新
			dialogQueueManage.addDialog(new PluginUpdateDialogImpl());
			//通知权限弹层
			dialogQueueManage.addDialog(new CheckNotificationDialogImpl());
		}
		// Finishing the queue is one of the two conditions for the medal dialog. The other is
		// resumed, which onResume sets.
		dialogQueueManage.setOnQueueListener(() -> {
			dialogQueueFinished = true;
			//尝试显示勋章弹层
			tryShowMedalDialog();
		});

	}

	private void showDialogQueue(){
		if (null != dialogQueueManage){
			dialogQueueManage.show(activity);
		}
	}

	/**
	 * 检查插件下载的请求
	 *
	 * @param intent 启动页面的Intent
	 */
	public void checkAndStartPluginRequest(Intent intent) {
		// Handles a sys_msg extra, or else a key_action extra. When sys_msg is present, the action
		// extra is never read. An empty message just returns.
		if (null == intent) {
			return;
		}
		if (intent.hasExtra("sys_msg")) { // 从系统消息推送点击过来的
			final String msg = intent.getStringExtra("sys_msg");
			DDLog.d(logTag, "from push sys_msg: " + msg);
			if (TextUtils.isEmpty(msg)) {
				return;
			} else {
				UserSysMessageData message = SystemMessageParse.getIns().parse(msg);
				if (message != null) {
					//带推送消息的点击处理，不再显示勋章弹层
					medalShown = true;
					//通知统计点击
					UmengEvent.logPushMsgNotificationClick(message.getId(), message.getType(), message.getTitle());
					UserSysMessageFragment.messageClickHandle(activity, message);
					//更新已点击的消息ID
					if (message.getId() > 0) {
						if (message.isOfficialMessage()) {
							UserDataManager.updateUsedSysOfficialMessageId(message.getId());
						} else {
							UserDataManager.updateUsedSysInteractMessageId(message.getId());
						}
					}
				}
				return;
			}
		}

		// A missing key_action gives -1, which matches neither case, so nothing starts. For action
		// 126, a missing position is passed on as -1.
		int action = intent.getIntExtra("key_action", -1);
		if (action == 116) {
			AutoChangeMediaActivity.start(activity);
		} else if (action == 126) {
			ArrayList videoDataList = intent.getParcelableArrayListExtra("key_params_video_list");
			int position = intent.getIntExtra("key_params_position", -1);
			AutoChangeMediaActivity.start(activity, videoDataList, position);
		}
	}

	/**
	 * 注册时间变化的receiver
	 */
	private void registerTimeTickReceiver() {
		// Guarded so that a second call does not register a second receiver. A registration
		// failure is swallowed.
		if (timeTickReceiver != null) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		timeTickReceiver = new TimeTickReceiver();
		try {
			activity.registerReceiver(timeTickReceiver, intentFilter);
		} catch (Exception e) {
		}
	}

	/**
	 * 检查开机启动权限
	 */
	private void checkBootPermission() {
		// When boot_permission_enable is true, which is also its default, the dialog queue waits
		// for the boot-permission listener. Otherwise the queue is shown right away.
		UmengEvent.logBootPermissionConfigIsUpdate(ServerConfig.getInstance().isUpdateComplete() ? "update" : "no_update");
		//后台配置，默认开启
		if(ServerConfig.getBoolean("boot_permission_enable", true)){
			bootPermissionController = new BootPermissionController(activity);
			bootPermissionController.setBootPermissionListener(this::showDialogQueue);
			bootPermissionController.setPermissionStyle(5);
			bootPermissionController.requestPermission();
		}else {
			showDialogQueue();
		}
	}

	/**
	 * 处理闪屏广告
	 */
	private void handleLaunchAdStart(){
		//记录广告展示时间
		BaseInterstitialAd.setLastAdShowTime();
		continueAfterLaunchAd();
	}

	private void continueAfterLaunchAd(){
		//需要显示闪屏广告时，跳过开机启动权限检查
		if (LaunchInterstitialAd.isShowInterstitialAd()){
			showDialogQueue();
		}else {
			checkBootPermission();
		}
	}

	/**
	 * Needs all three flags. Setting medalShown before the call makes a later onResume or queue
	 * finish a no-op.
	 */
	private void tryShowMedalDialog(){
		if (!medalShown && dialogQueueFinished && resumed){
			medalShown = true;
			MedalDialogManage.showMedalDialog(activity);
		}
	}

	/**
	 * Dispatched by the lifecycle, so the activity never calls it directly. The launch-ad step
	 * comes after initDialogQueue because both of its paths may show the queue.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	private void onCreate() {
		if (GlobalData.isShowReLogin){
			//账号在其他手机登录时提示
			BigToastUtils.showLong("检测到该账号在其他手机登录，本机登录已失效，请重新登录。");
		}

		DnsDetector.getInstance().detect(null);
		//尝试下载视频底层so
		VideoTemplateComponent.Ins.service().tryDownloadSo();
		registerTimeTickReceiver();
		initDialogQueue();
		//处理闪屏广告
		handleLaunchAdStart();

		AdManager.getInstance().preloadBannerAd();
	}

	@OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
	private void onDestroy() {
		unRegisterTimeClickReceiver();
		// The receiver is unregistered before activity is cleared, because
		// unRegisterTimeClickReceiver needs the activity.
		activity = null;
		if (null != dialogQueueManage){
			dialogQueueManage.destroy();
			dialogQueueManage = null;
		}
		if (null != bootPermissionController){
			bootPermissionController.destroy();
			bootPermissionController = null;
		}

	}

	/**
	 * Runs on every resume. It sends the daily statistic, may show the medal dialog and requests
	 * sign data each time.
	 */
	@OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
	private void onResume() {
		//统计
		StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_DAY_USER_LOGIN");
		resumed = true;
		//尝试显示勋章弹层
		tryShowMedalDialog();
		//异步获取签到数据
		UserLevelManager.forceUpdateSignData("main_on_resume");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(bootPermissionController != null) {
			bootPermissionController.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Does nothing when no receiver is registered. An unregister failure is swallowed, and the
	 * field is cleared either way.
	 */
	public void unRegisterTimeClickReceiver() {
		if (timeTickReceiver != null) {
			try {
				activity.unregisterReceiver(timeTickReceiver);
			} catch (Exception e) {
			}

			timeTickReceiver = null;
		}
	}
}
