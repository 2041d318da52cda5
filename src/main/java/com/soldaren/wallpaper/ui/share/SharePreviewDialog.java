/*
 * Shows a confirmation dialog that previews an item about to be shared to a chat user or group,
 * with an optional message. On confirm it marks a send as pending, then syncs the current user's
 * profile, and for a user target also the target's profile, to the chat service through chained
 * callbacks before handing off to the listener built from this dialog. shareToIm maps the item to
 * a type string and numeric id and posts it to the direct or group share endpoint. For direct
 * shares it also records the recipient as recent, and on success it opens a follow-up dialog on
 * the current activity. getShareTypeName supplies the label used in analytics events.
 */
package com.soldaren.wallpaper.ui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.componentbase.chat.config.IChatCheckListener;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.userinfo.UserInfoMgr;
import com.soldaren.commonres.widget.gatherimage.UserIconView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.ChatHelper;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.IPendantData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.ui.share.view.ShareGoodsView;
import com.soldaren.wallpaper.ui.share.view.ShareGroupView;
import com.soldaren.wallpaper.ui.share.view.ShareMediaView;
import com.soldaren.wallpaper.ui.share.view.SharePostView;

public class SharePreviewDialog extends BaseDialog {

	/**
	 * Typed Object because it holds either a UserData or a CirclesData, and every use tests
	 * instanceof for these two types.
	 */
	Object shareTarget = null;
	Parcelable shareData = null;

	EditText messageEdit;

	private TextView cancelButton;
	private TextView confirmButton;
	/**
	 * Set on confirm so that onStop keeps shareTarget and shareData while the asynchronous sync is
	 * still running.
	 */
	private boolean sendPending = false;

	/**
	 * The two constructor overloads limit the target to a user or a group at compile time, while
	 * the field itself stays Object.
	 */
	public SharePreviewDialog(Context context, UserData shareTarget, Parcelable shareData) {
		super(context);

		this.shareTarget = shareTarget;
		this.shareData = shareData;
	}

	public SharePreviewDialog(Context context, CirclesData shareTarget, Parcelable shareData) {
		super(context);

		this.shareTarget = shareTarget;
		this.shareData = shareData;
	}

	/**
	 * Returns an analytics label. MediaData with video == 1 counts as video and any other value as
	 * picture. Unknown types, and goods or orders of none of the three kinds, yield the empty
	 * string.
	 */
	public static String getShareTypeName(Object shareData) {
		String type = "";
		if (shareData instanceof MediaData) {
			MediaData mediaData = (MediaData) shareData;
			if (mediaData.getVideo() == 1) {
				type = "视频";
			} else {
				type = "图片";
			}
		} else if (shareData instanceof PostData) {
			type = "动态";
		} else if (shareData instanceof CirclesData) {
			type = "圈子";
		} else if (shareData instanceof GoodsData) {
			GoodsData goodsData = (GoodsData) shareData;
			if (goodsData.isSkinGoods()) {
				type = "主题皮肤";
			} else if (goodsData.isPendantGoods()) {
				type = "头像挂件";
			} else if (goodsData.isFreeAdGoods()) {
				type = "免广告劵";
			}
		} else if (shareData instanceof OrderData) {
			OrderData orderData = (OrderData) shareData;
			if (orderData.isSkinGoods()) {
				type = "主题皮肤";
			} else if (orderData.isPendantGoods()) {
				type = "头像挂件";
			} else if (orderData.isFreeAdGoods()) {
				type = "免广告劵";
			}
		} else if (shareData instanceof WallpaperData) {
			type = "图片";
		} else if (shareData instanceof VideoData) {
			type = "视频";
		}
		return type;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wallpaperdd_dialog_share_preview;
	}

	@Override
	protected boolean isTransparentStatusBar() {
		return false;
	}

	@Override
	protected void initListener() {
		cancelButton.setOnClickListener(v -> {
			UmengEvent.logImSharePreviewDialog("取消");
			dismiss();
		});

		confirmButton.setOnClickListener(v -> {
			UmengEvent.logImSharePreviewDialog("发送");

			// messageEdit is assigned in initView; if that lookup found nothing, confirm only logs
			// the click.
			if (messageEdit == null) {
				return;
			}

			// Set before the asynchronous sync starts so that an onStop reached while waiting does
			// not clear the target and data.
			sendPending = true;
			syncImUserInfo(shareTarget, new SharePreviewCheckListener(this));
		});
	}

	@Override
	protected void initView() {
		UmengEvent.logImSharePreviewDialog("展示");

		TextView userNameTv = findViewById(R.id.user_name_tv);
		UserIconView avatarIv = findViewById(R.id.user_avatar_iv);
		avatarIv.setRadius((int) DensityUtils.dp2px(25));
		// Title and avatar come from the target; a group shows its author avatar list instead of a
		// single picture.
		if (shareTarget instanceof UserData) {
			userNameTv.setText(((UserData) shareTarget).getName());
			avatarIv.setIconUrls(((UserData) shareTarget).getPicurl());
		} else if (shareTarget instanceof CirclesData) {
			userNameTv.setText(((CirclesData) shareTarget).getName());
			avatarIv.setIconUrls(((CirclesData) shareTarget).getAuthorUrlObjectList());
		}

		// initListener dereferences these buttons without null checks, so it must run after
		// initView has assigned them.
		cancelButton = findViewById(R.id.leftButton);
		confirmButton = findViewById(R.id.rightButton);
		messageEdit = findViewById(R.id.share_message_edt);

		// 初始化内容预览
		RelativeLayout containerView = findViewById(R.id.share_container_rl);
		// Clears the container first; when the item type is unsupported, no view is added and the
		// container stays empty.
		containerView.removeAllViews();
		View shareView = createShareContentView();
		if (shareView != null) {
			containerView.addView(shareView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void initWindow() {
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// Fixed 300dp width, with the height wrapping the content.
		lp.width = (int) DensityUtils.dp2px(300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		setCancelable(true);
		// The back key dismisses the dialog, while touches outside it do not.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// References are dropped once the dialog stops, unless a send is still pending, so they are
		// not kept alive after it leaves the screen.
		if (!sendPending) {
			shareTarget = null;
			shareData = null;
		}
	}

	/**
	 * 分享内容预览
	 */
	private View createShareContentView() {
		// WallpaperData and VideoData are converted to MediaData so they reuse the media preview,
		// and GoodsData and OrderData both use ShareGoodsView; any other type returns null.
		if (shareData instanceof MediaData) {
			ShareMediaView shareMediaView = new ShareMediaView(getContext());
			shareMediaView.initData((MediaData) shareData);
			return shareMediaView;
		}

		if (shareData instanceof PostData) {
			SharePostView sharePostView = new SharePostView(getContext());
			sharePostView.initData((PostData) shareData);
			return sharePostView;
		}

		if (shareData instanceof CirclesData) {
			ShareGroupView shareGroupView = new ShareGroupView(getContext());
			shareGroupView.initData((CirclesData) shareData);
			return shareGroupView;
		}

		if (shareData instanceof GoodsData) {
			ShareGoodsView shareGoodsView = new ShareGoodsView(getContext());
			shareGoodsView.initData((GoodsData) shareData);
			return shareGoodsView;
		}

		if (shareData instanceof OrderData) {
			ShareGoodsView shareGoodsView = new ShareGoodsView(getContext());
			shareGoodsView.initData((OrderData) shareData);
			return shareGoodsView;
		}

		if (shareData instanceof WallpaperData) {
			ShareMediaView shareMediaView = new ShareMediaView(getContext());
			shareMediaView.initData(((WallpaperData) shareData).convertToMediaData());
			return shareMediaView;
		}

		if (shareData instanceof VideoData) {
			ShareMediaView shareMediaView = new ShareMediaView(getContext());
			shareMediaView.initData(((VideoData) shareData).convertToMediaData());
			return shareMediaView;
		}

		return null;
	}

	/**
	 * Runs in two steps: first the current user's id, name and avatar are synced. Only after that
	 * succeeds is a UserData target synced too, while a group target goes straight to
	 * callback.work. An error in either step goes to callback.error, and a null callback is
	 * tolerated throughout.
	 */
	private static void syncImUserInfo(Object shareTarget, IChatCheckListener callback) {
		// Dereferenced without a null check, so a logged-in user must be present.
		UserData userData = UserInfoMgr.getInstance().getUserData();
		ChatHelper.getInstance().syncUserInfo2TIM(userData.getSuid(), userData.getName(), userData.getPicurl(), new IChatCheckListener() {
			@Override
			public void work() {
				if (shareTarget instanceof UserData) {
					UserData targetData = (UserData) shareTarget;
					ChatHelper.getInstance().syncUserInfo2TIM(targetData.getSuid(), targetData.getName(), targetData.getPicurl(), new IChatCheckListener() {
						@Override
						public void work() {
							if (callback != null) {
								callback.work();
							}
						}

						@Override
						public void error(String msg) {
							if (callback != null) {
								callback.error(msg);
							}
						}
					});
				} else {
					if (callback != null) {
						callback.work();
					}
				}
			}

			@Override
			public void error(String msg) {
				if (callback != null) {
					callback.error(msg);
				}
			}
		});
	}

	/**
	 * Static and given everything as parameters, so it does not depend on the dialog instance,
	 * which may already be stopped when this runs.
	 */
	static void shareToIm(Object shareTarget, Parcelable shareData, String message) {
		// 待分享资源信息
		int itemId = 0;
		String itemType = "";
		if (shareData instanceof MediaData) {
			itemId = ((MediaData) shareData).getId();
			if (((MediaData) shareData).getVideo() == 1) {
				itemType = "video";
			} else {
				itemType = "pic";
			}
		} else if (shareData instanceof PostData) {
			itemId = ((PostData) shareData).getId();
			itemType = "post";
		} else if (shareData instanceof CirclesData) {
			itemId = ((CirclesData) shareData).getId();
			itemType = "group";
		} else if (shareData instanceof GoodsData) {
			GoodsData goodsData = (GoodsData) shareData;
			itemId = ConvertUtils.convertToInt(goodsData.getId(), 0);
			itemType = "goods";
		} else if (shareData instanceof OrderData) {
			OrderData orderData = (OrderData) shareData;
			itemId = ConvertUtils.convertToInt(orderData.getGoodsId(), 0);
			itemType = "goods";
		} else if (shareData instanceof WallpaperData) {
			itemId = ((WallpaperData) shareData).getDataid();
			itemType = "pic";
		} else if (shareData instanceof VideoData) {
			itemId = ((VideoData) shareData).getDataid();
			itemType = "video";
		} else {
			// An unsupported type shows a toast and returns before any request, so nothing is sent
			// and the recent list is unchanged.
			ToastUtils.showShort("该资源暂不支持分享");
			return;
		}

		HttpCallback callback = new HttpCallback<Void>() {
			@Override
			public void onSuccess(ApiResponse<Void> response) {
				showSuccessDialog(shareData);

				UmengEvent.logImShare(getShareTypeName(shareData), "分享成功");
				// Pendant-capable items log an extra event that records whether the item is
				// already owned.
				if (shareData instanceof IPendantData) {
					UmengEvent.logImShareGoods(((IPendantData) shareData).isOwned() ? "已购买" : "未购买");
				}
			}

			@Override
			public void onFail(String message, int code) {
				ToastUtils.showShort("分享失败");
				UmengEvent.logImShare(getShareTypeName(shareData), "分享失败");
			}
		};
		// A target that is neither a user nor a group sends no request, so neither callback ever
		// runs.
		if (shareTarget instanceof UserData) {
			UserData userData = (UserData) shareTarget;
			AppDepend.Ins.provideDataManager().imShare2C(itemType, itemId, message, userData.getSuid()).enqueue(callback);

			// 添加最近联系人
			RecentUserHelper.addRecentUser(userData);
		} else if (shareTarget instanceof CirclesData) {
			AppDepend.Ins.provideDataManager().imShare2Group(itemType, itemId, message, ((CirclesData) shareTarget).getId()).enqueue(callback);
		}
	}

	private static void showSuccessDialog(Parcelable shareData) {
		// shareToIm holds no dialog or context, so the success dialog attaches to whichever
		// activity is current when the response arrives; nothing is shown if that activity is
		// destroyed.
		Activity activity = BaseApplication.getCurrentActivity();
		if (ActivityUtils.isDestroy(activity)) {
			return;
		}
		ShareSuccessDialog dialog = new ShareSuccessDialog(activity, shareData);
		dialog.show();
	}

}
