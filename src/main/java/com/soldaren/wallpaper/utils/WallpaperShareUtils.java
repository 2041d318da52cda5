/*
 * Builds and launches shares of pictures, albums, comments, medals, posts, games, videos and GIFs,
 * and system shares of local files. Most remote share methods read title and content templates
 * through StatisticsHelper config, fill their $…$ placeholders, build a target URL on the
 * configured share_domain tagged by getSourceParam, and hand the result to ShareHelper with a
 * listener. That listener is an ActivityShareListener subclass: on success it broadcasts
 * event_share_success and, for most types, logs statistics; on error code -3 it asks for storage
 * permission and replays the same call through retry. initShare initializes ShareHelper and
 * registers platform keys chosen by app flavor.
 */
package com.soldaren.wallpaper.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.permission.PermissionDialog;
import com.soldaren.common.share.EFileContentType;
import com.soldaren.common.share.LocalShare;
import com.soldaren.common.share.ShareException;
import com.soldaren.common.share.ShareHelper;
import com.soldaren.common.share.ShareListener;
import com.soldaren.common.share.ShareMedia;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.BitmapUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.common.utils.UserPermissionUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class WallpaperShareUtils {
	//分享相关
	private static final String WALLPAPER_QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Registered with WALLPAPER_QQ_APP_ID by initShare only when BaseApplication.isWallpaperApp()
	 * is true.
	 */
	private static final String WALLPAPER_QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	/**
	 * Passed as the mini-program user name to shareMinApp, which sharePic and shareVideo call only
	 * for ShareMedia.WEIXIN in the wallpaper app.
	 */
	private static final String WALLPAPER_MINI_APP_USER_NAME = "YOUR_MINI_APP_USER_NAME";
	public static final String WALLPAPER_WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WALLPAPER_WX_APP_SECRET = "YOUR_WX_APP_SECRET";

	/**
	 * Registered by initShare only when BaseApplication.isWallpaperApp() is false.
	 */
	private static final String OTHER_QQ_APP_ID = "YOUR_OTHER_QQ_APP_ID";
	private static final String OTHER_QQ_APP_KEY = "YOUR_OTHER_QQ_APP_KEY";
	private static final String OTHER_WX_APP_ID = "YOUR_OTHER_WX_APP_ID";
	private static final String OTHER_WX_APP_SECRET = "YOUR_OTHER_WX_APP_SECRET";

	/**
	 * %1$d takes the numeric id and %2$s the mode from getImageScaleMode, so id 123 with aspectFit
	 * gives pages/image/image?type=image&vid=123&imagemode=aspectFit.
	 */
	private static final String IMAGE_SHARE_PAGE_PATH =
			"pages/image/image?type=image&vid=%1$d&imagemode=%2$s";
	/**
	 * Only the id is formatted in; video pages carry no scale mode.
	 */
	private static final String VIDEO_SHARE_PAGE_PATH = "pages/vimage/vimage?type=video&vid=%1$d";

	/**
	 * Keys of the Bundle sent with event_share_success: the EShareType.typeStr value, the
	 * ShareMedia name and the item id; shareGame leaves out KEY_SHARE_ID.
	 */
	public static final String KEY_SHARE_TYPE = "key_share_type";
	public static final String KEY_SHARE_MEDIA = "key_share_media";
	public static final String KEY_SHARE_ID = "key_share_id";

	/**
	 * Shared base of every listener here: subclasses add onResult and a retry that repeats the
	 * exact share call, while this class maps error codes to toasts and turns code -3 into a
	 * permission request followed by retry.
	 */
	private static abstract class ActivityShareListener implements ShareListener {
		/**
		 * A weak reference, so a listener held by the share library does not keep a finished
		 * Activity reachable; each use must check get() for null.
		 */
		private WeakReference<Activity> activityRef = null;

		ActivityShareListener(Activity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onStart(ShareMedia media) {

		}

		@Override
		public void onError(final ShareMedia media, ShareException e) {
			// Codes -4 and -2 only show a toast; -3 starts the permission flow instead of a toast;
			// any other code shows a generic failure toast.
			switch (e.getCode()) {
				case -4:
					ToastUtils.showShort("分享失败，请先安装QQ");
					break;
				case -2:
					ToastUtils.showShort("分享失败，请安装sd卡");
					break;
				case -3:
					// 缺少存储权限，申请后重新分享
					requestStoragePermission();
					break;
				default:
					ToastUtils.showShort("分享失败");
					break;
			}
		}

		@Override
		public void onCancel(ShareMedia media) {
		}

		/**
		 * Returns without doing anything if the Activity has been collected, since the permission
		 * request needs a live Activity.
		 */
		private void requestStoragePermission() {
			if (activityRef == null) {
				return;
			}

			Activity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			UserPermissionUtils.requestStoragePermission(activity,
					new UserPermissionUtils.PermissionListener() {
						@Override
						public void onGranted(List<String> permissions) {
							// Storage directories are checked once permission exists, before the
							// share is replayed, so the retried share finds them.
							DirManager.getInstance().checkStorageDir();
							if (activityRef == null) {
								return;
							}

							// The Activity may have been destroyed while the permission dialog was
							// open; then the share is dropped rather than retried.
							if (activityRef.get() == null) {
								return;
							}

							ToastUtils.showShort("分享中...");
							retry();
						}

						@Override
						public void onDenied(List<String> permissions) {
							// On denial the share is abandoned with no toast and no retry.
							return;
						}

						@Override
						public String getReasonText() {
							return PermissionDialog.ACTION_MESSAGE_QQ_SHARE;
						}

						@Override
						public String getDeniedText() {
							return "QQ分享需要使用存储权限，请您授予该权限";
						}
					});
		}


		/**
		 * 重新分享
		 */
		protected abstract void retry();
	}

	/**
	 * Goes through the system chooser, not ShareHelper, so no listener, event or statistics are
	 * involved; the file URI comes from FileUriUtils for the given content type.
	 */
	private static void shareLocal(Activity activity, EFileContentType type,
								   String filePath, String title) {
		LocalShare.Builder builder = new LocalShare.Builder(activity);
		builder.setContentType(type);
		builder.setShareFileUri(FileUriUtils.getFileUri(activity, type, filePath));
		builder.setTitle(title);
		builder.build().shareBySystem();
	}

	/**
	 * The flavor check picks one of the two key sets; both platforms are always registered
	 * together.
	 */
	public static void initShare(Context context) {
		ShareHelper.init(context);
		if (BaseApplication.isWallpaperApp()) {
			ShareHelper.setQQZone(WALLPAPER_QQ_APP_ID, WALLPAPER_QQ_APP_KEY);
			ShareHelper.setWeixin(WALLPAPER_WX_APP_ID, WALLPAPER_WX_APP_SECRET);
		} else {
			ShareHelper.setQQZone(OTHER_QQ_APP_ID, OTHER_QQ_APP_KEY);
			ShareHelper.setWeixin(OTHER_WX_APP_ID, OTHER_WX_APP_SECRET);
		}
	}

	/**
	 * 分享图片
	 */
	public static void sharePic(final Activity activity, final String picUrl, final String picName,
								final int picId, final int uid, final int from, final int from_pos,
								final ShareMedia media) {
		String config;
		String targetUrl;
		String title;
		String content;

		//ddpid为服务器的主键
		config = StatisticsHelper.getConfigParams(activity, "share_pic_title");
		// The URL carries the picture id as ddpid plus the src tag, e.g. picId 42 in the wallpaper
		// app gives …/wpshare/index.php?ddpid=42&src=bzdd.
		targetUrl = "http://" + ServerConfig.getInstance().getConfig("share_domain") +
				"/wpshare/index.php?ddpid=" + picId + getSourceParam();

		content = StatisticsHelper.getConfigParams(activity, "share_pic_content");
		// An empty template falls back to the app name; otherwise every occurrence of each
		// placeholder is replaced literally, e.g. "$name$ #$id$" with picName Sky and picId 42
		// gives "Sky #42". String.replace rejects a null replacement, so picName and picUrl must
		// be non-null when a template is set.
		if (StringUtils.isEmpty(config)) {
			title = CommonUtils.getAppName();
		} else {
			title = config.replace("$name$", picName);
			title = title.replace("$id$", String.valueOf(picId));
			title = title.replace("$picurl$", picUrl);
			title = title.replace("$targeturl$", targetUrl);
		}
		// The default text embeds picName directly; a null picName would appear as the text "null"
		// here.
		if (StringUtils.isEmpty(content)) {
			content = "我分享了一张美图“" + picName + "”，快来看看吧！戳大图>> ";
		} else {
			content = content.replace("$name$", picName);
			content = content.replace("$id$", String.valueOf(picId));
			content = content.replace("$picurl$", picUrl);
			content = content.replace("$targeturl$", targetUrl);
		}

		String shareTitle;
		// For WEIXIN_CIRCLE the content text is used as the title as well; other media use the
		// template title.
		if (media == ShareMedia.WEIXIN_CIRCLE) {
			shareTitle = content;
		} else {
			shareTitle = title;
		}

		// onResult fires on success: it broadcasts the event, enqueues the server log with no
		// callback, then records the UmengEvent.
		ShareListener shareListener = new ActivityShareListener(activity) {
			@Override
			public void onResult(ShareMedia shareMedia) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_SHARE_TYPE, EShareType.PIC.typeStr());
				bundle.putString(KEY_SHARE_MEDIA, shareMedia.name());
				bundle.putInt(KEY_SHARE_ID, picId);
				EventManager.getInstance().sendEvent("event_share_success", bundle);

				// 上报分享统计
				AppDepend.Ins.provideDataManager()
						.logPicShare(picId, uid, from, from_pos)
						.enqueue(null);
				// Logs the media passed to sharePic, not the shareMedia reported by the callback.
				UmengEvent.logShare(EShareType.PIC.typeStr(), media.name());
			}

			@Override
			protected void retry() {
				// Rebuilds title, URL and listener from the same arguments, so config changes made
				// meanwhile are picked up.
				sharePic(activity, picUrl, picName, picId, uid, from, from_pos, media);
			}
		};

		// Only ShareMedia.WEIXIN in the wallpaper app opens a mini-program page; every other case,
		// including the other flavor, shares a web link.
		if ((media == ShareMedia.WEIXIN) && (BaseApplication.isWallpaperApp())) {
			String scaleMode = getImageScaleMode(picUrl);
			String path = String.format(Locale.US, IMAGE_SHARE_PAGE_PATH, picId, scaleMode);

			ShareHelper.shareMinApp(activity, media, shareListener, targetUrl, picUrl, 0,
					shareTitle, content, path, WALLPAPER_MINI_APP_USER_NAME);
		} else {
			// content fills both the description and the final text argument, and picUrl is the
			// image.
			ShareHelper.shareWeb(activity, media, shareListener, content, targetUrl, shareTitle,
					picUrl, content);
		}
	}

	/**
	 * 分享套图
	 *
	 * @param albumUrl   套图第1张图
	 * @param albumName  套图名称
	 * @param albumId    套图ID
	 * @param albumCount 套图图片数
	 */
	public static void shareAlbum(final Activity activity, final int uid, final String albumUrl,
								  final String albumName, final int albumId, final int albumCount,
								  final ShareMedia media) {
		String config;
		String targetUrl;
		String title;
		String content;

		config = StatisticsHelper.getConfigParams(activity, "share_album_title");
		// Album URL uses id= for the album id, followed by the same src tag.
		targetUrl = "http://" + ServerConfig.getInstance().getConfig("share_domain") +
				"/wpshare/album/index.php?id=" + albumId + getSourceParam();

		content = StatisticsHelper.getConfigParams(activity, "share_album_content");
		// Adds $count$ to the picture placeholders; count is written in decimal, e.g. 12 gives
		// "12".
		if (StringUtils.isEmpty(config)) {
			title = CommonUtils.getAppName();
		} else {
			title = config.replace("$name$", albumName);
			title = title.replace("$id$", String.valueOf(albumId));
			title = title.replace("$picurl$", albumUrl);
			title = title.replace("$targeturl$", targetUrl);
			title = title.replace("$count$", String.valueOf(albumCount));
		}
		if (StringUtils.isEmpty(content)) {
			// Default text quotes the album name and image count and ends with the app name.
			content = "高清套图“" + albumName + "”，全套" + albumCount + "张。来自@" + CommonUtils.getAppName();
		} else {
			content = content.replace("$name$", albumName);
			content = content.replace("$id$", String.valueOf(albumId));
			content = content.replace("$picurl$", albumUrl);
			content = content.replace("$targeturl$", targetUrl);
			content = content.replace("$count$", String.valueOf(albumCount));
		}

		String shareTitle;
		if (media == ShareMedia.WEIXIN_CIRCLE) {
			shareTitle = content;
		} else {
			shareTitle = title;
		}
		// Server statistics receive only uid, while the event Bundle carries albumId.
		ShareListener shareListener = new ActivityShareListener(activity) {

			@Override
			public void onResult(ShareMedia shareMedia) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_SHARE_TYPE, EShareType.ALBUM.typeStr());
				bundle.putString(KEY_SHARE_MEDIA, shareMedia.name());
				bundle.putInt(KEY_SHARE_ID, albumId);
				EventManager.getInstance().sendEvent("event_share_success", bundle);

				// 上报分享统计
				AppDepend.Ins.provideDataManager().logAlbumShare(uid).enqueue(null);
				UmengEvent.logShare(EShareType.ALBUM.typeStr(), media.name());
			}

			@Override
			protected void retry() {
				shareAlbum(activity, uid, albumUrl, albumName, albumId, albumCount, media);
			}
		};

		// Albums always share as a web link; there is no mini-program branch.
		ShareHelper.shareWeb(activity, media, shareListener, content, targetUrl, shareTitle,
				albumUrl, content);
	}

	/**
	 * 分享神评
	 */
	public static void shareComment(final Activity activity, final int commentId, final String picUrl,
									final String username, final int userId, final ShareMedia media) {
		String config;
		String targetUrl;
		String title;
		String content;

		config = StatisticsHelper.getConfigParams(activity, "share_comment_title");
		// Comment URL passes the comment id as cid=.
		targetUrl = "http://" + ServerConfig.getInstance().getConfig("share_domain") + "/wpshare/" +
				"postcomment/index.php?cid=" + commentId + getSourceParam();

		content = StatisticsHelper.getConfigParams(activity, "share_comment_content");
		// An empty title template falls back to a line built from username rather than the app
		// name.
		if (StringUtils.isEmpty(config)) {
			title = username + "又发了一条神评，快来围观";
		} else {
			title = config.replace("$name$", picUrl);
			title = title.replace("$username$", username);
			title = title.replace("$id$", String.valueOf(commentId));
			title = title.replace("$targeturl$", targetUrl);

		}
		if (StringUtils.isEmpty(content)) {
			content = username + "又发了一条神评，快来围观吧";
		} else {
			content = content.replace("$name$", picUrl);
			content = content.replace("$username$", username);
			content = content.replace("$id$", String.valueOf(commentId));
			content = content.replace("$targeturl$", targetUrl);
		}

		String shareTitle;
		if (media == ShareMedia.WEIXIN_CIRCLE) {
			shareTitle = content;
		} else {
			shareTitle = title;
		}

		// Server statistics record the comment id, user id and the action string "share".
		ShareListener shareListener = new ActivityShareListener(activity) {
			@Override
			public void onResult(ShareMedia shareMedia) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_SHARE_TYPE, EShareType.COMMENT.typeStr());
				bundle.putString(KEY_SHARE_MEDIA, shareMedia.name());
				bundle.putInt(KEY_SHARE_ID, commentId);
				EventManager.getInstance().sendEvent("event_share_success", bundle);

				// 上报分享统计
				AppDepend.Ins.provideDataManager()
						.logComment(commentId, userId, "share")
						.enqueue(null);
				UmengEvent.logShare(EShareType.COMMENT.typeStr(), media.name());
			}

			@Override
			protected void retry() {
				shareComment(activity, commentId, picUrl, username, userId, media);
			}
		};

		ShareHelper.shareWeb(activity, media, shareListener, content, targetUrl, shareTitle, -1,
				content);
	}

	/**
	 * 分享勋章
	 *
	 * @param imageUrl 勋章大图
	 * @param name     分享人名字
	 * @param id       勋章ID
	 * @param uid      分享人UID
	 */
	public static void shareMedal(final Activity activity, final String imageUrl, final String name,
								  final int id, final int uid, final ShareMedia media) {
		String config;
		String targetUrl;
		String title;
		String content;

		config = StatisticsHelper.getConfigParams(activity, "share_medal_title");
		// Medal URL carries both the medal id and the sharer uid as suid=, e.g. id 7 and uid 99
		// give …?medal_id=7&suid=99 before the src tag.
		targetUrl = "http://" + ServerConfig.getInstance().getConfig("share_domain") +
				"/wpshare/medal/index.php?medal_id=" + id + "&suid=" + uid + getSourceParam();

		content = StatisticsHelper.getConfigParams(activity, "share_medal_content");
		// The title template fills only $name$ and the content template only $username$, both from
		// name.
		if (StringUtils.isEmpty(config)) {
			title = CommonUtils.getAppName();
		} else {
			title = config.replace("$name$", name);
		}
		if (StringUtils.isEmpty(content)) {
			content = name + "得到了一枚勋章，快来围观吧";
		} else {
			content = content.replace("$username$", name);
		}

		String shareTitle;
		if (media == ShareMedia.WEIXIN_CIRCLE) {
			shareTitle = content;
		} else {
			shareTitle = title;
		}

		ShareListener shareListener = new ActivityShareListener(activity) {
			@Override
			public void onResult(ShareMedia shareMedia) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_SHARE_TYPE, EShareType.MEDAL.typeStr());
				bundle.putString(KEY_SHARE_MEDIA, shareMedia.name());
				bundle.putInt(KEY_SHARE_ID, id);
				EventManager.getInstance().sendEvent("event_share_success", bundle);

				// 上报分享统计
				AppDepend.Ins.provideDataManager().logMedalShare(id).enqueue(null);
				UmengEvent.logShare(EShareType.MEDAL.typeStr(), media.name());
			}

			@Override
			protected void retry() {
				shareMedal(activity, imageUrl, name, id, uid, media);
			}
		};

		// imageUrl is the image shown in the card.
		ShareHelper.shareWeb(activity, media, shareListener, content, targetUrl, shareTitle,
				imageUrl, content);
	}

	/**
	 * 分享动态
	 */
	public static void sharePost(final Activity activity, final String picUrl, final String name,
								 final int postId, final int count, final String uploadBy, final int userId,
								 final ShareMedia shareMedia) {
		String config;
		String targetUrl;
		String title;
		String content;

		// The post title and content templates also accept $count$ and $uploader$.
		config = StatisticsHelper.getConfigParams(activity, "share_post_title");
		targetUrl = "http://" + ServerConfig.getInstance().getConfig("share_domain") +
				"/wpshare/post/index.php?id=" + postId + getSourceParam();

		content = StatisticsHelper.getConfigParams(activity, "share_post_content");
		if (StringUtils.isEmpty(config)) {
			title = CommonUtils.getAppName();
		} else {
			title = config.replace("$name$", name);
			title = title.replace("$id$", String.valueOf(postId));
			title = title.replace("$picurl$", picUrl);
			title = title.replace("$targeturl$", targetUrl);
			title = title.replace("$count$", String.valueOf(count));
			title = title.replace("$uploader$", uploadBy);
		}
		if (StringUtils.isEmpty(content)) {
			// Default text names the uploader and ends with the app name.
			content = uploadBy + "发布了一个新动态。来自@" + CommonUtils.getAppName();
		} else {
			content = content.replace("$name$", name);
			content = content.replace("$id$", String.valueOf(postId));
			content = content.replace("$picurl$", picUrl);
			content = content.replace("$targeturl$", targetUrl);
			content = content.replace("$count$", String.valueOf(count));
			content = content.replace("$uploader$", uploadBy);
		}

		// Logs the outer shareMedia to UmengEvent, while the Bundle uses the media reported by the
		// callback.
		ShareListener shareListener = new ActivityShareListener(activity) {

			@Override
			public void onResult(ShareMedia media) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_SHARE_TYPE, EShareType.POST.typeStr());
				bundle.putString(KEY_SHARE_MEDIA, media.name());
				bundle.putInt(KEY_SHARE_ID, postId);
				EventManager.getInstance().sendEvent("event_share_success", bundle);

				// 上报分享统计
				AppDepend.Ins.provideDataManager()
						.logPost(postId, userId, "share")
						.enqueue(null);
				UmengEvent.logShare(EShareType.POST.typeStr(), shareMedia.name());
			}

			@Override
			protected void retry() {
				sharePost(activity, picUrl, name, postId, count, uploadBy, userId, shareMedia);
			}
		};
		// title is passed as-is for every media, including WEIXIN_CIRCLE.
		ShareHelper.shareWeb(activity, shareMedia, shareListener, content, targetUrl, title, picUrl,
				content);
	}

	/**
	 * 分享游戏
	 */
	public static void shareGame(final Activity activity, String title, final String image,
								 final String gameUrl, final String content, final ShareMedia shareMedia) {
		// Recorded when the share starts, not on success, so cancelled and failed shares are
		// counted too.
		UmengEvent.logShare(EShareType.GAME.typeStr(), shareMedia.name());

		// Empty or null title falls back to the app name, then WEIXIN_CIRCLE replaces it with
		// content regardless.
		if (title == null || title.length() == 0) {
			title = CommonUtils.getAppName();
		}
		if (shareMedia == ShareMedia.WEIXIN_CIRCLE) {
			title = content;
		}

		// Captured in a final local so the anonymous listener can read the reassigned title.
		final String shareTitle = title;
		// onResult only broadcasts the event; no server statistics are logged for games.
		ShareListener shareListener = new ActivityShareListener(activity) {
			@Override
			protected void retry() {
				shareGame(activity, shareTitle, image, gameUrl, content, shareMedia);
			}

			@Override
			public void onResult(ShareMedia media) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_SHARE_TYPE, EShareType.GAME.typeStr());
				bundle.putString(KEY_SHARE_MEDIA, media.name());
				EventManager.getInstance().sendEvent("event_share_success", bundle);
			}
		};
		// gameUrl is appended to content, so "Play " with url x gives "Play x" as both description
		// and text.
		ShareHelper.shareWeb(activity, shareMedia, shareListener, content + gameUrl, gameUrl,
				shareTitle, image, content + gameUrl);
	}

	/**
	 * 分享视频
	 */
	public static void shareVideo(final Activity activity, final String picUrl, final String name,
								  final int vid, final int uid, final ShareMedia media) {
		String config;
		String targetUrl;
		String title;
		String content;

		config = StatisticsHelper.getConfigParams(activity, "share_video_title");
		targetUrl = "http://" + ServerConfig.getInstance().getConfig("share_domain") +
				"/wpshare/video.php?ddvid=" + vid + getSourceParam();

		content = StatisticsHelper.getConfigParams(activity, "share_video_content");
		if (StringUtils.isEmpty(config)) {
			title = CommonUtils.getAppName();
		} else {
			title = config.replace("$name$", name);
			title = title.replace("$id$", String.valueOf(vid));
			title = title.replace("$picurl$", picUrl);
			title = title.replace("$targeturl$", targetUrl);
		}
		if (StringUtils.isEmpty(content)) {
			content = "快来，“" + name + "”这个视频超好看，还能设置为桌面！";
		} else {
			content = content.replace("$name$", name);
			content = content.replace("$id$", String.valueOf(vid));
			content = content.replace("$picurl$", picUrl);
			content = content.replace("$targeturl$", targetUrl);
		}

		String shareTitle;
		if (media == ShareMedia.WEIXIN_CIRCLE) {
			shareTitle = content;
		} else {
			shareTitle = title;
		}

		ShareListener shareListener = new ActivityShareListener(activity) {
			@Override
			public void onResult(ShareMedia shareMedia) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_SHARE_TYPE, EShareType.VIDEO.typeStr());
				bundle.putString(KEY_SHARE_MEDIA, shareMedia.name());
				bundle.putInt(KEY_SHARE_ID, vid);
				EventManager.getInstance().sendEvent("event_share_success", bundle);

				// 上报分享统计
				AppDepend.Ins.provideDataManager()
						.logVideoWPShare(vid, 106, uid, media.name())
						.enqueue(null);
				UmengEvent.logShare(EShareType.VIDEO.typeStr(), media.name());
			}

			@Override
			protected void retry() {
				shareVideo(activity, picUrl, name, vid, uid, media);
			}
		};

		// Same mini-program rule as sharePic, with only the video id in the page path.
		if ((media == ShareMedia.WEIXIN) && (BaseApplication.isWallpaperApp())) {

			String path = String.format(Locale.US, VIDEO_SHARE_PAGE_PATH, vid);

			ShareHelper.shareMinApp(activity, media, shareListener, targetUrl, picUrl, 0, shareTitle,
					content, path, WALLPAPER_MINI_APP_USER_NAME);
		} else {
			ShareHelper.shareWeb(activity, media, shareListener, content, targetUrl, shareTitle,
					picUrl, content);
		}
	}

	/**
	 * 分享GIF动图
	 */
	public static void shareGif(final Activity activity, final ShareMedia media, final int gifId,
								final String gifFilePath, final String content) {
		//分享统计
		AppDepend.Ins.provideDataManager()
				.logGif(gifId, 105, "share")
				.enqueue(null);
		UmengEvent.logShare(EShareType.GIF.typeStr(), media.name());

		// onResult only broadcasts the event; the counting already happened above.
		final ActivityShareListener shareListener = new ActivityShareListener(activity) {
			@Override
			public void onResult(ShareMedia shareMedia) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_SHARE_TYPE, EShareType.GIF.typeStr());
				bundle.putString(KEY_SHARE_MEDIA, shareMedia.name());
				bundle.putInt(KEY_SHARE_ID, gifId);
				EventManager.getInstance().sendEvent("event_share_success", bundle);
			}

			@Override
			protected void retry() {
				shareGif(activity, media, gifId, gifFilePath, content);
			}
		};

		// The GIF goes as a file path with the launcher icon id, not as a link, so no target URL
		// is built.
		ShareHelper.shareEmoji(activity, media, shareListener, gifFilePath, content,
				CommonUtils.getLauncherIconId());
	}

	/**
	 * 分享本地音频
	 */
	public static void shareLocalAudio(Activity activity, String filePath, String title) {
		// Each of the four local share methods only fixes the EFileContentType passed to
		// shareLocal.
		shareLocal(activity, EFileContentType.AUDIO, filePath, title);
	}

	/**
	 * 分享本地文件
	 */
	public static void shareLocalFile(Activity activity, String filePath, String title) {
		shareLocal(activity, EFileContentType.FILE, filePath, title);
	}

	/**
	 * 分享本地图片
	 */
	public static void shareLocalImage(Activity activity, String imagePath, String title) {
		shareLocal(activity, EFileContentType.IMAGE, imagePath, title);
	}

	/**
	 * 分享本地视频
	 */
	public static void shareLocalVideo(Activity activity, String videoPath, String title) {
		shareLocal(activity, EFileContentType.VIDEO, videoPath, title);
	}

	/**
	 * Appended to every target URL so the landing page can tell which app flavor shared it.
	 */
	private static String getSourceParam() {
		if (BaseApplication.isWallpaperApp()) {
			return "&src=bzdd";
		} else {
			return "&src=spzm";
		}
	}

	/**
	 * 微信小程序分享壁纸，图像展示方式支持裁剪和缩放，根据宽高比判断
	 */
	private static String getImageScaleMode(String picUrl) {
		// Reads the image from the local cache only; if it is not cached or its size cannot be
		// read, the result is aspectFit.
		File imgFile = ImageCacheUtils.getCacheFile(picUrl);
		if (imgFile != null) {
			int[] size = new int[2];
			BitmapUtils.getBitmapSize(imgFile.getPath(), size);
			if (size[0] > 0 && size[1] > 0) {
				// hw is height over width; 1080x1920 gives about 1.78, above 4/3, so aspectFill;
				// 1920x1080 gives 0.56, so aspectFit.
				float hw = (size[1] * 1.0f / size[0]);
				// The comparison is strict: a 900x1200 image computes exactly 4f/3 and stays
				// aspectFit.
				if (hw > 4f / 3) {
					return "aspectFill";
				}
			}
		}
		return "aspectFit";
	}

	/**
	 * Names are lowercased by typeStr into the type string used in event Bundles and
	 * UmengEvent.logShare.
	 */
	public enum EShareType {
		GIF,
		GAME,
		PIC,
		ALBUM,
		POST,
		VIDEO,
		COMMENT,
		MEDAL,
		;

		public String typeStr() {
			// Locale.ROOT keeps lowercasing independent of device language, so PIC always becomes
			// pic and GIF becomes gif.
			return name().toLowerCase(Locale.ROOT);
		}
	}
}
