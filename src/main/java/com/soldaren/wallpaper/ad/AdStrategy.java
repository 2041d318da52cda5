/*
 * Classifies the user as new or old for ad purposes and reports each verdict to statistics.
 * isOldUser computes the verdict once through computeOldUser and caches it in oldUser.
 * resetOldUser recomputes only while the cached verdict is new, so an old verdict is never
 * reverted. computeOldUser compares thresholds from AdManager's AdReguConfig against counters from
 * the data manager and the server time. It passes each criterion's result to tryLogJudge, which
 * sends events through logJudgeNewOldUser and logJudgeNewOldUserDetail.
 */
package com.soldaren.wallpaper.ad;

import android.text.TextUtils;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.model.AdReguConfig;

import java.util.HashMap;
import java.util.Locale;

public class AdStrategy {
	private final static String TAG = AdStrategy.class.getSimpleName();

	public static boolean shouldHideAd(int position) {
		return true;
	}

	public static boolean isLimitAd() {
		return true;
	}

	// 和 AdStrategy 相关的 key
	private static final String newOldUserRatioKey = "new_old_user_ratio";
	private static final String oldUserFromNewKey = "old_user_from_new";
	private static final String firstLoginTimeKey = "first_login_time";
	private static final String installTimeKey = "install_time";
	private static final String installDurationKey = "install_duration";
	private static final String postType = "post";
	private static final String previewType = "preview";
	private static final String favoriteType = "favorite";
	private static final String downloadType = "download";
	private static final String keepAliveType = "keep_alive";
	private static final String versionKey = "version";
	private static final String newUserType = "new_user";
	private static final String oldValue = "old";
	private static final String newValue = "new";
	private static final String oldUserFromNewValue = "old_user_from_new";
	/**
	 * Tri-state cache: null means not yet judged, false means new and true means old; null also
	 * marks the first judgement, so the first-time logging runs once.
	 */
	private static Boolean oldUser = null;

	private static boolean computeOldUser() {
		// 投稿、预览、收藏、下载、在线时长、安装时长中任一项达到服务器配置的标准，则标记为老用户
		AdReguConfig config = AdManager.getInstance().getAdReguConfig();
		// Without a config object or a non-empty ad_regu_config server string the user counts as
		// new; this returns before any logging, and isOldUser still caches that false.
		if (config == null || StringUtils.isEmpty(ServerConfig.getString("ad_regu_config", ""))) {
			DDLog.d(TAG, "新老用户配置为null");
			return false;
		}
		// isSendLog holds only on the first judgement; fromNewUser holds only when an earlier run
		// judged the user new, which happens through resetOldUser.
		boolean isSendLog = oldUser == null; // 首次判定时才发送日志
		boolean fromNewUser = oldUser != null && !oldUser; // 是否是新用户转换为老用户

		DDLog.d(TAG, "isSendLog: " + isSendLog + " fromNewUser: " + fromNewUser);

		boolean ret = false;

		{
			// 投稿
			int postCount = AppDepend.Ins.provideDataManager().getUserPostCount();
			// A threshold of zero or less disables the criterion, and the comparison is inclusive:
			// with post=5 and postCount 5 the user is old.
			boolean userOld = postCount >= config.getPost() && config.getPost() > 0;
			ret = ret || userOld;
			DDLog.d(TAG, "postCount: " + postCount + " config.post: " + config.getPost());
			// tryLogJudge returns true only when a user previously judged new now meets a
			// criterion, so the scan stops at the first met criterion; on the first judgement
			// every criterion is evaluated and logged.
			if (tryLogJudge(postType, String.valueOf(postCount), userOld, isSendLog, fromNewUser)){
				return true;
			}
		}

		{
			// 预览
			int previewCount = AppDepend.Ins.provideDataManager().getWallpaperViewCount();
			boolean userOld = previewCount >= config.getPreview() && config.getPreview() > 0;
			ret = ret || userOld;
			DDLog.d(TAG, "previewCount: " + previewCount + " config.preview: " + config.getPreview());
			if (tryLogJudge(previewType, String.valueOf(previewCount), userOld, isSendLog, fromNewUser)){
				return true;
			}
		}

		{
			// 收藏
			int favoriteCount = AppDepend.Ins.provideDataManager().getWallpaperCollectCount();
			boolean userOld = favoriteCount >= config.getFavorite() && config.getFavorite() > 0;
			ret = ret || userOld;
			DDLog.d(TAG, "favoriteCount: " + favoriteCount + " config.favorite: " + config.getFavorite());
			if (tryLogJudge(favoriteType, String.valueOf(favoriteCount), userOld, isSendLog, fromNewUser)){
				return true;
			}
		}

		{
			// 下载
			int downloadCount = AppDepend.Ins.provideDataManager().getWallpaperDownloadCount();
			boolean userOld = downloadCount >= config.getDownload() && config.getDownload() > 0;
			ret = ret || userOld;
			DDLog.d(TAG, "downloadCount: " + downloadCount + " config.download: " + config.getDownload());
			if (tryLogJudge(downloadType, String.valueOf(downloadCount), userOld, isSendLog, fromNewUser)){
				return true;
			}
		}

		{
			// 在线时长
			long keepAliveDuration = AppDepend.Ins.provideDataManager().getTotalUseDuration() / 1000; // 单位是秒
			boolean userOld = keepAliveDuration > config.getKeepAlive() && config.getKeepAlive() > 0;
			ret = ret || userOld;
			DDLog.d(TAG, "keepAliveDuration: " + keepAliveDuration + " config.keepAlive: " + config.getKeepAlive());
			if (tryLogJudge(keepAliveType, getLogDuration(keepAliveDuration), userOld, isSendLog, fromNewUser)){
				return true;
			}
		}

		{
			// 安装时长
			long serverCurTime = ServerConfig.getLong("current_server_time", 0); // 秒单位
			long curVersionInstallTime = AppDepend.Ins.provideDataManager().getCurVersionInstallTime();
			long installDuration = serverCurTime - curVersionInstallTime;
			DDLog.d(TAG, "curVersionInstallTime: " +curVersionInstallTime + " serverCurTime: " +serverCurTime + " config.installDuration " + config.getInstallDuration());
			// All three inputs must be positive; the configured duration is in minutes, so 30
			// becomes 1800, and server time 10000 minus install time 8000 gives 2000, which marks
			// the user old.
			boolean userOld = serverCurTime > 0 && curVersionInstallTime > 0 && config.getInstallDuration() > 0 && installDuration > config.getInstallDuration() * 60; // 分钟需要 * 60 转换为秒
			ret = ret || userOld;
			if (tryLogJudge(installDurationKey, getLogDuration(installDuration), userOld, isSendLog, fromNewUser)){
				return true;
			}
		}

		// 首次判定且所有标准都没达到，是新用户
		if (oldUser == null && !ret){
			logJudgeNewOldUser(newUserType, newUserType);
		}
		return ret;
	}

	// 小时
	public static String getLogDuration(long keepAliveDuration){
		// Converts seconds to hours with one decimal, so 5400 gives "1.5"; the default locale
		// decides the decimal separator.
		return String.format(Locale.getDefault(), "%.1f", keepAliveDuration * 1.0f / 3600);
	}

	// 是否是新用户，与是否是老用户是互斥的
	public static boolean isNewUser() {
		return !isOldUser();
	}

	public static boolean isOldUser() {
		// Only the first call computes the verdict and reports the ratio event plus the matching
		// old or new statistics event; later calls return the cached value.
		if (oldUser == null) {
			oldUser = computeOldUser();
			DDLog.d(TAG, "首次判定为: " + (oldUser?"老用户":"新用户"));
			if(oldUser){
				logJudgeNewOldUser(newOldUserRatioKey, oldValue);
				StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_JUDGE_OLD_USER");
			} else {
				logJudgeNewOldUser(newOldUserRatioKey, newValue);
				StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_JUDGE_NEW_USER");
			}
		}
		return oldUser;
	}

	// 当前是新用户时，重新判定一遍
	public static void resetOldUser() {
		if (oldUser == null){
			// 如果为null，则调用计算老用户函数重新计算
			isOldUser();
			DDLog.d(TAG, "resetOldUser1 判定为: " + (oldUser?"老用户":"新用户"));
		} else if (!oldUser){
			// 如果当前为新用户，则再判定一次
			boolean temp = oldUser;
			// fromNewUser is true on this run, so tryLogJudge stops at the first met criterion and
			// logs it as a transition.
			oldUser = computeOldUser();
			DDLog.d(TAG, "resetOldUser2 判定为: " + (oldUser?"老用户":"新用户"));
			// temp is always false in this branch, so this reports only a new-to-old change.
			if (!temp && oldUser){
				logJudgeNewOldUser(newOldUserRatioKey, oldUserFromNewValue);
				StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_JUDGE_OLD_USER_FROM_NEW");
			}
		}
	}

	/**
	 * selfInfo is the criterion's own verdict. On the first judgement the criterion is logged as
	 * old or new, with its detail. On a re-judgement of a new user, only a met criterion is
	 * logged, under old_user_from_new, and true is returned. Otherwise nothing is sent and false
	 * is returned.
	 */
	private static boolean tryLogJudge(String KEY, String VALUE, boolean selfInfo, boolean isSendLog, boolean fromNewUser){
		if (selfInfo){
			if (isSendLog){
				logJudgeNewOldUser(KEY, oldValue);
				logJudgeNewOldUserDetail(KEY, VALUE, true);
			} else if (fromNewUser){
				// 当前为新用户，判定为老用户
				logJudgeNewOldUser(oldUserFromNewKey, KEY);
				logJudgeNewOldUserDetail(KEY, VALUE, true);
				return true;
			}
		} else if (isSendLog){
			logJudgeNewOldUser(KEY, newValue);
			logJudgeNewOldUserDetail(KEY, VALUE, false);
		}
		return false;
	}

	// 上报新老用户判定统计
	private static void logJudgeNewOldUser(String key, String value){
		// An empty key or value sends nothing; the event carries a single-entry map.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
			DDLog.d(TAG, "logJudgeNewOldUser key: " + key + " value: " + value);
			HashMap<String, String> map = new HashMap<>();
			map.put(key, value);
			StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_JUDGE_NEW_OLD_USER", map);
		}
	}

	// 上报新老用户判定详情
	// VALUE: 具体的时长/投稿/预览/收藏/下载的内容
	private static void logJudgeNewOldUserDetail(String key, String value, boolean old){
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
			DDLog.d(TAG, "logJudgeNewOldUserDetail key: " + key + " value: " + value);
			HashMap<String, String> map = new HashMap<>();
			map.put(key, value);
			// With key post, value 12 and old true, the event carries {post=12, post_old=12}.
			map.put(key + (old?"_old":"_new"), value); // 按判定结果追加 _old/_new 后缀再上报一次
			StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_JUDGE_NEW_OLD_USER_DETAIL", map);
		}
	}

	private static boolean alwaysTrue() {
		return true;
	}
}
