/*
 * Binds search-result posts into a vlayout DelegateAdapter section and picks one of nine grid
 * layouts from how many media items a post has. A full bind fills in the author info and badges,
 * the date, tags, text, follow button, counters, media thumbnails and a comment preview, and wires
 * each click to the listener set through the matching setter. Partial rebinds carry one of the
 * payload strings and refresh only a counter or the follow button, so callers that change a post's
 * counts should notify with the matching payload. Comment text captured from the comment dialog is
 * held in adapter fields until the next comment-count payload for that post uses it.
 */
package com.soldaren.wallpaper.ui.search.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.engine.DateFormatController;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.view.PraiseView;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.listeners.CommonLevelClickListener;
import com.soldaren.wallpaper.listeners.CommonMedalClickListener;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonVipClickListener;
import com.soldaren.wallpaper.listeners.IAttentionClickListener;
import com.soldaren.wallpaper.listeners.IFavorateClickListener;
import com.soldaren.wallpaper.listeners.IMediaClickListener;
import com.soldaren.wallpaper.listeners.IPostShareClickListener;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.IUserHeadClickListener;
import com.soldaren.wallpaper.listeners.IVipClickListener;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.test.AdminUtil;
import com.soldaren.wallpaper.ui.community.dialog.SendCommentDialog;
import com.soldaren.wallpaper.ui.community.view.PostTagsView;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.FollowButton;

import java.util.List;
import java.util.Locale;

public class SearchComplexPostAdapter extends DelegateAdapter.Adapter<ViewHolder> {
	/**
	 * Payload keys for notifyItem calls. The payload overload of onBindViewHolder compares only
	 * the first payload in the list against these keys, so a notification carrying several keys
	 * refreshes only for the first one.
	 */
	public static final String PAYLOADS_ADDPRAISENUM = "payloads_addpraisenum";
	public static final String PAYLOADS_ADDDISSNUM = "payloads_adddissnum";
	public static final String PAYLOADS_ADDCOMMENTNUM = "payloads_addcommentnum";
	public static final String PAYLOADS_ADDSHARENUM = "payloads_addsharenum";
	public static final String PAYLOADS_UPDATE_RES_DETAIL = "payloads_update_res_detail";
	public static final String PAYLOADS_UPDATE_ATTENTION = "payloads_update_attention";
	/**
	 * View-type codes are the post's media count plus 100, so TYPE_ONE through TYPE_NINE cover one
	 * to nine media items.
	 */
	private static final int TYPE_ONE = 101;
	private static final int TYPE_TWO = 102;
	private static final int TYPE_THREE = 103;
	private static final int TYPE_FOUR = 104;
	private static final int TYPE_FIVE = 105;
	private static final int TYPE_SIX = 106;
	private static final int TYPE_SEVEN = 107;
	private static final int TYPE_EIGHT = 108;
	private static final int TYPE_NINE = 109;

	private boolean showComment;//是否显示评论

	/**
	 * Resource kind that is combined with a post id to look up whether the current user already
	 * praised or dissed that item.
	 */
	private IPraiseAndDissClickListener.RES resType;
	/**
	 * Text of a comment just sent from the dialog. It is kept until the comment-count payload
	 * rebind for commentPostId shows it in the preview line, which then resets this field to empty
	 * and the id to -1.
	 */
	private String commentContent;
	private int commentPostId;//已评论的postId
	/**
	 * 是否为收藏页
	 */
	private boolean favoratePage = false;
	private Activity activity;
	private LayoutHelper layoutHelper;
	private List<PostData> postList;
	/**
	 * Created on the first bind that shows medals, then shared by every medal view of every row.
	 */
	private CommonMedalClickListener medalClickListener;
	private IUserHeadClickListener userHeadClickListener;//头像点击监听
	private IVipClickListener vipClickListener;//vip标志点击监听
	private IPraiseAndDissClickListener praiseAndDissClickListener;//点赞/踩点击监听
	private IFavorateClickListener favorateClickListener;//收藏点击监听
	private IAttentionClickListener attentionClickListener;//关注按钮点击监听
	private IPostShareClickListener shareClickListener;
	/**
	 * Receives both whole-row taps and taps on the comment counter.
	 */
	OnItemCommentClickListener commentClickListener;
	private IMediaClickListener mediaClickListener;
	private OnDeleteFavorateListener deleteFavorateListener;

	/**
	 * Comments start visible, praise lookups use POST, and VIP badge taps go to a
	 * CommonVipClickListener. Every other listener stays null until its setter is called, and each
	 * click path checks for null before calling it.
	 */
	public SearchComplexPostAdapter(Activity activity, LayoutHelper layoutHelper, List<PostData> postList) {
		this.activity = activity;
		this.layoutHelper = layoutHelper;
		this.postList = postList;
		this.showComment = true;
		this.resType = IPraiseAndDissClickListener.RES.POST;
		this.vipClickListener = new CommonVipClickListener();
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return postList == null ? 0 : postList.size();
	}

	@Override
	public int getItemViewType(int position) {
		PostData postData = null;
		if (postList != null && postList.size() > position) {
			postData = postList.get(position);
		}
		// Out-of-range positions and posts without a media list give 0, and an empty media list
		// gives 100. Neither matches a TYPE_ constant, so onCreateViewHolder falls back to the
		// one-image layout and the media switch binds no images. For example, three media give
		// 103, which is TYPE_THREE.
		if (postData != null && postData.getMedia() != null) {
			return postData.getMedia().size() + 100;
		}

		return 0;
	}

	@Override
	public LayoutHelper onCreateLayoutHelper() {
		return layoutHelper;
	}

	public void setFavoratePage(boolean favoratePage) {
		this.favoratePage = favoratePage;
	}

	public void setOnDeleteFavorateListener(OnDeleteFavorateListener listener) {
		this.deleteFavorateListener = listener;
	}

	public void setOnItemAttentionClickListener(IAttentionClickListener listener) {
		this.attentionClickListener = listener;
	}

	public void setOnItemCommentClickListener(OnItemCommentClickListener listener) {
		this.commentClickListener = listener;
	}

	public void setOnItemFavorateClickListener(IFavorateClickListener listener) {
		this.favorateClickListener = listener;
	}

	public void setOnItemMediaClickListener(IMediaClickListener listener) {
		this.mediaClickListener = listener;
	}

	public void setOnItemPraiseAndDissClickListener(IPraiseAndDissClickListener listener) {
		this.praiseAndDissClickListener = listener;
	}

	public void setOnItemShareClickListener(IPostShareClickListener shareClickListener) {
		this.shareClickListener = shareClickListener;
	}

	public void setOnUserHeadClickListener(IUserHeadClickListener listener) {
		this.userHeadClickListener = listener;
	}

	public void setRes(IPraiseAndDissClickListener.RES resType) {
		this.resType = resType;
	}

	/**
	 * Takes effect on each row's next full bind. Rows already bound keep their current visibility
	 * until they are rebound.
	 */
	public void setShowComment(boolean showComment) {
		this.showComment = showComment;
	}

	/**
	 * Sends the attention payload to every row, so only the follow buttons re-read their state and
	 * no images or counters are reloaded.
	 */
	public void updateAttentionView() {
		notifyItemRangeChanged(0, getItemCount(), PAYLOADS_UPDATE_ATTENTION);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int resId;
		// Unknown types, including 0, 100 and counts above nine such as 110, share the default
		// branch with TYPE_ONE.
		switch (viewType) {
			case TYPE_ONE:
			default:
				resId = R.layout.wallpaperdd_item_upload_list1;
				break;
			case TYPE_TWO:
				resId = R.layout.wallpaperdd_item_upload_list2;
				break;
			case TYPE_THREE:
				resId = R.layout.wallpaperdd_item_upload_list3;
				break;
			case TYPE_FOUR:
				resId = R.layout.wallpaperdd_item_upload_list4;
				break;
			case TYPE_FIVE:
				resId = R.layout.wallpaperdd_item_upload_list5;
				break;
			case TYPE_SIX:
				resId = R.layout.wallpaperdd_item_upload_list6;
				break;
			case TYPE_SEVEN:
				resId = R.layout.wallpaperdd_item_upload_list7;
				break;
			case TYPE_EIGHT:
				resId = R.layout.wallpaperdd_item_upload_list8;
				break;
			case TYPE_NINE:
				resId = R.layout.wallpaperdd_item_upload_list9;
				break;
		}

		// Inflates against the parent without attaching, so the RecyclerView adds the view itself
		// while the parent still supplies the layout params.
		return new ViewHolder(activity, LayoutInflater.from(activity).inflate(resId, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
		PostData postData = null;
		if (postList != null && postList.size() > position) {
			postData = postList.get(position);
		}
		if (postData == null) {
			return;
		}

		if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && payloads.get(0).equals(PAYLOADS_ADDPRAISENUM)) {//设置点赞数，刷新界面
			LinearLayout praiseLlt = holder.getView(R.id.praise_ll);
			TextView pariseTv = holder.getView(R.id.praise_tv);
			pariseTv.setText(ConvertUtils.convertToWCount(postData.getPraisenum()));

			// The selected state is read again from the stored praise record rather than toggled,
			// so the row shows whatever the click handling recorded before it notified.
			boolean isPraise = CommonPraiseAndDissClickListener.hasPraiseAndDiss(IPraiseAndDissClickListener.TYPE.PRAISE, resType, postData.getId());
			praiseLlt.setSelected(isPraise);

			// The floating "+1" appears only when the item is now praised, not when a praise was
			// withdrawn. It is posted 50 ms later, and the runnable skips it if activity is null
			// by then.
			if (isPraise) {
				CommonUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (activity == null) {
							return;
						}

						PraiseView praiseView = new PraiseView(activity);
						praiseView.setText("+1");
						praiseView.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.wallpaperdd_praise_selected_color));
						praiseView.show(praiseLlt, -CommonUtils.dip2px(10));
					}
				}, 50);
			}

			return;
		} else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && payloads.get(0).equals(PAYLOADS_ADDDISSNUM)) {//设置踩数，刷新界面
			LinearLayout dissLlt = holder.getView(R.id.diss_ll);
			TextView dissTv = holder.getView(R.id.diss_tv);
			dissTv.setText(ConvertUtils.convertToWCount(postData.getDissnum()));

			boolean isDiss = CommonPraiseAndDissClickListener.hasPraiseAndDiss(IPraiseAndDissClickListener.TYPE.DISS, resType, postData.getId());
			dissLlt.setSelected(isDiss);

			if (isDiss) {
				CommonUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (activity == null) {
							return;
						}

						PraiseView praiseView = new PraiseView(activity);
						praiseView.setText("+1");
						// The diss animation uses a fixed color, while the praise branch takes its
						// color from a resource.
						praiseView.setTextColor(Color.argb(255, 255, 108, 136));
						praiseView.show(dissLlt, -CommonUtils.dip2px(10));
					}
				}, 50);
			}

			return;
		} else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && payloads.get(0).equals(PAYLOADS_ADDCOMMENTNUM)) {//设置评论数，刷新界面
			holder.setText(R.id.comment_tv, ConvertUtils.convertToWCount(postData.getCommentnum()));
			// Only the post the dialog sent for shows the user's own text. Both fields are then
			// cleared so a later count update does not repeat it, and the preview's click listener
			// is set to null.
			if (!StringUtils.isEmpty(commentContent) && commentPostId == postData.getId()) {
				holder.setText(R.id.comment_content_tv, commentContent);
				holder.setSelected(R.id.comment_content_tv, true);
				holder.setOnClickListener(R.id.comment_content_tv, null);
				commentContent = "";
				commentPostId = -1;
			}
			return;
		} else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && payloads.get(0).equals(PAYLOADS_ADDSHARENUM)) {
			holder.setText(R.id.share_tv, ConvertUtils.convertToWCount(postData.getSharenum()));
			return;
		} else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && payloads.get(0).equals(PAYLOADS_UPDATE_RES_DETAIL)) {
			// Refreshes all four counters at once. Unlike the praise and diss branches, it leaves
			// selection states alone and plays no animation.
			holder.setText(R.id.praise_tv, ConvertUtils.convertToWCount(postData.getPraisenum()));
			holder.setText(R.id.diss_tv, ConvertUtils.convertToWCount(postData.getDissnum()));
			holder.setText(R.id.comment_tv, ConvertUtils.convertToWCount(postData.getCommentnum()));
			holder.setText(R.id.share_tv, ConvertUtils.convertToWCount(postData.getSharenum()));
			return;
		} else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && payloads.get(0).equals(PAYLOADS_UPDATE_ATTENTION)) {//刷新关注按钮
			FollowButton followButton = holder.getView(R.id.follow_btn);
			// A post without a user converts with -1, the same fallback the full bind uses.
			if (postData.getUser() != null) {
				followButton.convert(postData.getUser().getSuid());
			} else {
				followButton.convert(-1);
			}

			return;
		}

		super.onBindViewHolder(holder, position, payloads);
	}

	/**
	 * Binds one thumbnail slot, with curMediaIdx choosing the media item; an index past the end of
	 * the list leaves the slot as it was. Video items show the tag icon, and for logged-in admins
	 * a long press passes the media and post text to AdminUtil. A tap logs a view event, then
	 * passes the index and the whole media list to the media listener.
	 */
	private void bindMediaItem(PostData data, ImageView imgIv, ImageView videoTagIv, int posInList, int curMediaIdx) {
		if (data == null || data.getMedia() == null || data.getMedia().size() <= curMediaIdx) {
			return;
		}

		MediaData mediaData = data.getMedia().get(curMediaIdx);
		if (mediaData.getVideo() == 1) {
			videoTagIv.setVisibility(View.VISIBLE);
		} else {
			videoTagIv.setVisibility(View.GONE);
		}

		GlideImageLoader.bindImage(activity, mediaData.getThumb(), imgIv);

		imgIv.setOnClickListener(v -> {
			if (data.getMedia() == null) {
				return;
			}

			//点击日志
			data.setMediaUserData();

			int postId = data.getId();
			// The author id falls back to -1 when the post has no user. The log call is enqueued
			// with no callback, so its result is not read.
			int suid = data.getUser() != null ? data.getUser().getSuid() : -1;
			AppDepend.Ins.provideDataManager().logPost(postId, suid, "view").enqueue(null);

			if (mediaClickListener != null) {
				mediaClickListener.onMediaClick(activity, curMediaIdx, data.getMedia());
			}
		});

		if (mediaData.getVideo() == 1) {
			imgIv.setOnLongClickListener(v -> {
				if (WallpaperLoginUtils.getInstance().isLogin() && WallpaperLoginUtils.getInstance().isAdmin()) {
					AdminUtil.dataAddToList(activity, mediaData, data.getText());
					return true;
				}

				return false;
			});
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		PostData postData = postList != null && postList.size() > position ? postList.get(position) : null;
		View threeLayoutLlt = holder.getView(R.id.three_layout_ll);
		if (threeLayoutLlt != null) {
			// Sets the grid container height to two thirds of the screen width minus one dp,
			// dividing as integers first. For example, a width of 1080 px gives 360 × 2 = 720,
			// minus the pixel value of 1 dp. This runs before the null-post return, so even an
			// empty row gets the height; layouts without this view skip it.
			threeLayoutLlt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					((ScreenUtils.getScreenWidth() / 3) * 2) - CommonUtils.dip2px(1)));
		}

		if (postData == null) {
			return;
		}

		ImageView userLevelIv = holder.getView(R.id.user_level_iv);
		// A missing user or a non-positive suid hides every author widget, so a recycled row does
		// not keep a previous author's avatar, name or badges.
		if (postData.getUser() == null || postData.getUser().getSuid() <= 0) {
			userLevelIv.setVisibility(View.GONE);
			holder.setVisible(R.id.head_iv, false);
			holder.setVisible(R.id.username_tv, false);
			holder.setVisible(R.id.user_vip_iv, false);
			holder.setVisible(R.id.medal1_iv, false);
			holder.setVisible(R.id.medal2_iv, false);
			holder.setVisible(R.id.medal3_iv, false);
		} else {
			holder.setVisible(R.id.head_iv, true);
			holder.setVisible(R.id.username_tv, true);
			TextView nameTv = holder.getView(R.id.username_tv);
			CommonUtils.setUserName(nameTv, postData.getUser());
			CustomAvatarView headIv = (CustomAvatarView) holder.getView(R.id.head_iv);
			headIv.display(activity, postData.getUser().getPic(), postData.getUser().getHeadPendant());

			// The name and the avatar both open the same user callback with the post's author.
			holder.setOnClickListener(R.id.username_tv, v -> {
				if (userHeadClickListener != null) {
					userHeadClickListener.onUserHeadClick(activity, postData.getUser());
				}
			});
			holder.setOnClickListener(R.id.head_iv, v -> {
				if (userHeadClickListener != null) {
					userHeadClickListener.onUserHeadClick(activity, postData.getUser());
				}
			});

			if (postData.getUser().isVip()) {
				holder.setVisible(R.id.user_vip_iv, true);
				holder.setOnClickListener(R.id.user_vip_iv, v -> {
					if (vipClickListener != null) {
						vipClickListener.onVipClick(activity);
					}
				});
			} else {
				holder.setVisible(R.id.user_vip_iv, false);
			}

			LevelData levelData = postData.getUser().getLevelInfo();
			if (levelData != null) {
				userLevelIv.setVisibility(View.VISIBLE);
				GlideImageLoader.bindImage(activity, levelData.getLvIcon(), userLevelIv);
				// A new listener is made on each bind, carrying this author's suid.
				userLevelIv.setOnClickListener(new CommonLevelClickListener(activity, postData.getUser().getSuid()));
			} else {
				userLevelIv.setVisibility(View.GONE);
			}

			List<MedalData> medalList = postData.getUser().getWearMedalList();
			// Up to three worn medals are shown in list order, and any beyond the third are not
			// displayed. Unused slots are hidden; for example, two medals show slots one and two
			// and hide slot three.
			if (medalList != null && medalList.size() > 0) {
				holder.setVisible(R.id.medal1_iv, true);
				GlideImageLoader.bindImage(activity, MedalData.getMedalUrl(medalList.get(0)), (ImageView) holder.getView(R.id.medal1_iv));
				if (medalList.size() == 1) {
					holder.setVisible(R.id.medal2_iv, false);
					holder.setVisible(R.id.medal3_iv, false);
				} else if (medalList.size() == 2) {
					holder.setVisible(R.id.medal2_iv, true);
					holder.setVisible(R.id.medal3_iv, false);
					GlideImageLoader.bindImage(activity, MedalData.getMedalUrl(medalList.get(1)), (ImageView) holder.getView(R.id.medal2_iv));
				} else {
					holder.setVisible(R.id.medal2_iv, true);
					holder.setVisible(R.id.medal3_iv, true);
					GlideImageLoader.bindImage(activity, MedalData.getMedalUrl(medalList.get(1)), (ImageView) holder.getView(R.id.medal2_iv));
					GlideImageLoader.bindImage(activity, MedalData.getMedalUrl(medalList.get(2)), (ImageView) holder.getView(R.id.medal3_iv));
				}
				if (medalClickListener == null) {
					medalClickListener = new CommonMedalClickListener(activity);
				}
				holder.setOnClickListener(R.id.medal1_iv, medalClickListener);
				holder.setOnClickListener(R.id.medal2_iv, medalClickListener);
				holder.setOnClickListener(R.id.medal3_iv, medalClickListener);
			} else {
				holder.setVisible(R.id.medal1_iv, false);
				holder.setVisible(R.id.medal2_iv, false);
				holder.setVisible(R.id.medal3_iv, false);
			}

			//更新界面布局
			holder.getView(R.id.username_tv).requestLayout();
		}

		// Tapping anywhere on the row goes to the comment listener with the position and post
		// captured at bind time.
		holder.itemView.setOnClickListener(v -> {
			if (commentClickListener != null) {
				commentClickListener.onCommentClick(v, position, postData);
			}
		});

		// 发布日期
		String dateStr = DateFormatController.getInstance().formatPostDate(postData.getTime());
		// Appends an originality marker after the formatted date only when the post is flagged
		// original; otherwise the date stands alone.
		holder.setText(R.id.date_tv, String.format(Locale.getDefault(), "%1$s%2$s", dateStr, postData.isOriginal() ? " · 原创" : ""));

		// Tags are hidden when the list is null or empty, so a recycled row does not show old
		// tags.
		if (postData.getTempTags() != null && postData.getTempTags().size() > 0) {
			holder.setVisible(R.id.tags_view, true);
			((PostTagsView) holder.getView(R.id.tags_view)).setTags(postData.getTempTags());
		} else {
			holder.setVisible(R.id.tags_view, false);
		}

		TextView textTv = holder.getView(R.id.text_tv);

		if (!StringUtils.isEmpty(postData.getText())) {
			textTv.setVisibility(View.VISIBLE);
			textTv.setText(postData.getText());
		} else {
			textTv.setVisibility(View.GONE);
		}

		// convert gets the author's suid, or -1 when there is no author. A click passes the
		// author's name and picture to the button's own action and does nothing when the post has
		// no user.
		FollowButton followButton = holder.getView(R.id.follow_btn);
		if (postData.getUser() != null) {
			followButton.convert(postData.getUser().getSuid());
		} else {
			followButton.convert(-1);
		}
		followButton.setOnClickListener(v -> {
			UserData userData = postData.getUser();
			if (userData != null) {
				followButton.clickAction(userData.getName(), userData.getPic());
			}

		});
		followButton.setOnClickListener(v -> {
			UserData userData = postData.getUser();
			if (userData != null) {
				followButton.clickAction(userData.getName(), userData.getPic());
			}

		});

		// The settings icon is hidden on every bind here.
		holder.setVisible(R.id.setting_iv, false);
		holder.setText(R.id.view_count_tv, ConvertUtils.convertToWCount(postData.getViewnum()));
		holder.setText(R.id.share_tv, ConvertUtils.convertToWCount(postData.getSharenum()));
		holder.setOnClickListener(R.id.share_tv, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareClickListener != null) {
					shareClickListener.onShareClick(activity, position, postData);
				}
			}
		});
		// 点赞和踩

		LinearLayout praiseLlt = holder.getView(R.id.praise_ll);
		TextView pariseTv = holder.getView(R.id.praise_tv);
		boolean isPraise = CommonPraiseAndDissClickListener.hasPraiseAndDiss(IPraiseAndDissClickListener.TYPE.PRAISE, resType, postData.getId());
		praiseLlt.setSelected(isPraise);
		// The shown count is at least 1 when the stored record says the user praised the post. For
		// example, praisenum 0 with isPraise true shows 1, and praisenum 5 shows 5. The diss count
		// below follows the same rule.
		int praiseNum = Math.max(postData.getPraisenum(), isPraise ? 1 : 0);
		pariseTv.setText(ConvertUtils.convertToWCount(praiseNum));

		LinearLayout dissLlt = holder.getView(R.id.diss_ll);
		TextView dissTv = holder.getView(R.id.diss_tv);
		boolean isDiss = CommonPraiseAndDissClickListener.hasPraiseAndDiss(IPraiseAndDissClickListener.TYPE.DISS, resType, postData.getId());
		dissLlt.setSelected(isDiss);
		int dissNum = Math.max(postData.getDissnum(), isDiss ? 1 : 0);
		dissTv.setText(ConvertUtils.convertToWCount(dissNum));

		// Praise and diss exclude each other: a tap on one does nothing while the other is
		// selected. The current selected state is passed as the toggle state, with 0 in the
		// comment-id slot.
		praiseLlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dissLlt.isSelected()) {
					return;
				}
				if (praiseAndDissClickListener != null && postList != null) {
					int suid = postData.getUser() != null ? postData.getUser().getSuid() : -1;
					praiseAndDissClickListener.onPraiseAndDissClick(IPraiseAndDissClickListener.TYPE.PRAISE, resType, praiseLlt.isSelected(), postData, postData.getId(), 0, suid);
				}
			}
		});
		dissLlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (praiseLlt.isSelected()) {
					return;
				}
				if (praiseAndDissClickListener != null && postList != null) {
					int suid = postData.getUser() != null ? postData.getUser().getSuid() : -1;
					praiseAndDissClickListener.onPraiseAndDissClick(IPraiseAndDissClickListener.TYPE.DISS, resType, dissLlt.isSelected(), postData, postData.getId(), 0, suid);
				}
			}
		});

		// 媒体资源的绑定、点击显示大图等
		switch (getItemViewType(position)) {
			// The cases have no break until TYPE_ONE, so a post of type N binds slots N down to 1
			// with media indices N-1 down to 0. For example, TYPE_THREE binds img3 with index 2,
			// img2 with 1 and img1 with 0. Types outside 101 to 109 bind no slot.
			case TYPE_NINE: {
				ImageView followImgIv = holder.getView(R.id.img9_iv);
				ImageView videoTagIv = holder.getView(R.id.img9_video_iv);
				bindMediaItem(postData, followImgIv, videoTagIv, position, 8);
			}
			case TYPE_EIGHT: {
				ImageView followImgIv = holder.getView(R.id.img8_iv);
				ImageView videoTagIv = holder.getView(R.id.img8_video_iv);
				bindMediaItem(postData, followImgIv, videoTagIv, position, 7);
			}
			case TYPE_SEVEN: {
				ImageView followImgIv = holder.getView(R.id.img7_iv);
				ImageView videoTagIv = holder.getView(R.id.img7_video_iv);
				bindMediaItem(postData, followImgIv, videoTagIv, position, 6);
			}
			case TYPE_SIX: {
				ImageView followImgIv = holder.getView(R.id.img6_iv);
				ImageView videoTagIv = holder.getView(R.id.img6_video_iv);
				bindMediaItem(postData, followImgIv, videoTagIv, position, 5);
			}
			case TYPE_FIVE: {
				ImageView followImgIv = holder.getView(R.id.img5_iv);
				ImageView videoTagIv = holder.getView(R.id.img5_video_iv);
				bindMediaItem(postData, followImgIv, videoTagIv, position, 4);
			}
			case TYPE_FOUR: {
				ImageView followImgIv = holder.getView(R.id.img4_iv);
				ImageView videoTagIv = holder.getView(R.id.img4_video_iv);
				bindMediaItem(postData, followImgIv, videoTagIv, position, 3);
			}
			case TYPE_THREE: {
				ImageView followImgIv = holder.getView(R.id.img3_iv);
				ImageView videoTagIv = holder.getView(R.id.img3_video_iv);
				bindMediaItem(postData, followImgIv, videoTagIv, position, 2);
			}
			case TYPE_TWO: {
				ImageView followImgIv = holder.getView(R.id.img2_iv);
				ImageView videoTagIv = holder.getView(R.id.img2_video_iv);
				bindMediaItem(postData, followImgIv, videoTagIv, position, 1);
			}
			case TYPE_ONE: {
				ImageView followImgIv = holder.getView(R.id.img1_iv);
				ImageView videoTagIv = holder.getView(R.id.img1_video_iv);
				bindMediaItem(postData, followImgIv, videoTagIv, position, 0);
			}
			break;
		}

		// The comment counter uses the same callback as whole-row taps.
		holder.setText(R.id.comment_tv, ConvertUtils.convertToWCount(postData.getCommentnum()));
		holder.setOnClickListener(R.id.comment_tv, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentClickListener != null) {
					commentClickListener.onCommentClick(v, position, postData);
				}
			}
		});

		// Each full bind resets the preview to the placeholder prompt and clears its selected
		// state, undoing what the comment payload may have set on a recycled view. The small
		// avatar always shows the logged-in user's picture, with a circular default.
		holder.setSelected(R.id.comment_content_tv, false);
		holder.setText(R.id.comment_content_tv, "   快来抢热评吧~");
		GlideImageLoader.bindCircleImage(activity, WallpaperLoginUtils.getInstance().getUserPicUrl(), (ImageView) holder.getView(R.id.comment_author_iv),
				R.drawable.common_icon_default_avatar_circle);

		// Sending from the dialog only records the text and the post id; it does not refresh the
		// row. The text appears once this row is notified with PAYLOADS_ADDCOMMENTNUM, whose
		// branch displays it and clears the stored values.
		holder.setOnClickListener(R.id.comment_content_tv, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SendCommentDialog.Builder(activity)
						.setPostData(postData, -1)
						.setOnSendCommentListener((content, postId) -> {
							commentContent = content;
							commentPostId = postId;
						})
						.show();
			}
		});

		// Shows or hides the whole comment area according to the current showComment value.
		holder.setVisible(R.id.comment_root_view, showComment);
	}

	/**
	 * Callback for row and comment-counter taps. It receives the tapped view, the position
	 * captured at bind time and the post.
	 */
	public interface OnItemCommentClickListener {
		void onCommentClick(View v, int position, PostData data);
	}

	public interface OnDeleteFavorateListener {
		void onDeleteFavorate(int position, PostData postData);
	}
}
