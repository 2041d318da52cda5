/*
 * Binds community posts into list rows whose layout is chosen by how many media items a post has,
 * from one to nine thumbnails in a grid. A full bind fills in author info, medals, counts, praise
 * and diss state, the follow button, media thumbnails and a quick-comment row. Named payload
 * strings let callers refresh only one part of a row, such as a count or the follow button. Taps
 * go out through listeners the host sets with the setters, and several are read at click time, so
 * they can be set after binding. A comment sent from the inline dialog is held in two fields until
 * the comment-count payload for that same post arrives and displays it.
 */
package com.soldaren.wallpaper.ui.community.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.engine.DateFormatController;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.view.PraiseView;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.controller.ReportIllegalController;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.collect.CollectPostList;
import com.soldaren.wallpaper.listeners.CommonLevelClickListener;
import com.soldaren.wallpaper.listeners.CommonMedalClickListener;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonVipClickListener;
import com.soldaren.wallpaper.listeners.IFavorateClickListener;
import com.soldaren.wallpaper.listeners.IMediaClickListener;
import com.soldaren.wallpaper.listeners.IPostShareClickListener;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener.RES;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener.TYPE;
import com.soldaren.wallpaper.listeners.IUserHeadClickListener;
import com.soldaren.wallpaper.listeners.IVipClickListener;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.BaseData;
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
import com.soldaren.wallpaper.view.dialog.AddTopicDataDialog;
import com.soldaren.wallpaper.view.popup.BottomPopupWindow;
import com.soldaren.wallpaper.view.popup.CensorPopupWindow;

import java.util.List;
import java.util.Locale;

public class PostListAdapter extends CommonAdapter<PostData> {
	/**
	 * Payload tags passed with item-change notifications; the payload convert checks only the
	 * first payload against them and returns after updating just that part of the row.
	 */
	public static final String PAYLOADS_ADDPRAISENUM = "payloads_addpraisenum"; // 点赞数增一
	public static final String PAYLOADS_ADDDISSNUM = "payloads_adddissnum"; // 点踩数增一
	public static final String PAYLOADS_UPDATE_RES_DETAIL = "payloads_update_res_detail"; //更新点赞、点踩、评论、分享数量
	public static final String PAYLOADS_ADDCOMMENTNUM = "payloads_addcommentnum"; // 评论数增一
	public static final String PAYLOADS_ADDSHARENUM = "payloads_addsharenum"; // 分享数增一
	public static final String PAYLOADS_UPDATE_ATTENTION = "payloads_update_attention"; // 关注关系改变时，更新关注控件状态
	/**
	 * In detail mode the inline comment row is hidden, and together with isCurrentUser the follow
	 * button is hidden too.
	 */
	private boolean isDetailPage = false;
	/**
	 * When set, tapping the praise button asks to remove the post from the collection instead of
	 * sending a praise.
	 */
	boolean isFavoratePage = false;
	/**
	 * Marks rows as the signed-in user's own posts: it enables the censor-status label and, on a
	 * detail page, hides the follow button.
	 */
	private boolean isCurrentUser = false;

	/**
	 * Id of the backing list, taken at construction and passed to the send-comment dialog; the
	 * praise and diss taps read the list id from mData again instead.
	 */
	private int listId = -1;
	private IVipClickListener vipClickListener = null;
	private CommonMedalClickListener medalClickListener;

	/**
	 * Package-private so CommentClickListener can read it at click time; when null, comment taps
	 * do nothing.
	 */
	OnItemCommentClickListener commentClickListener; // 点击“评论”按钮的回调函数
	private IFavorateClickListener favorateClickListener;
	OnDeleteFavorateListener deleteFavorateListener;
	private IUserHeadClickListener userHeadClickListener;
	private IMediaClickListener mediaClickListener;
	private IPostShareClickListener shareClickListener;
	/**
	 * Receives praise and diss taps; when null those taps do nothing, apart from removal on the
	 * favourites page.
	 */
	IPraiseAndDissClickListener praiseAndDissClickListener;
	/**
	 * Chooses which stored praise and diss records are looked up and which report category string
	 * is sent; change it with setRes before binding.
	 */
	RES res; // 资源类型
	private String pendingCommentContent; // 用户刚发出的评论，评论数更新时显示在评论栏中
	/**
	 * Post id the pending comment belongs to; the content is shown only on a row whose id matches,
	 * then both fields are reset to empty and -1.
	 */
	private int pendingCommentId;

	/**
	 * Keeps the list id from the data, defaults the resource type to posts and installs the shared
	 * VIP click handler.
	 */
	public PostListAdapter(Activity activity, MelnodexList<PostData> data) {
		super(activity, data);

		listId = data.getListID();
		res = RES.POST; // 默认是帖子
		vipClickListener = new CommonVipClickListener();
	}

	public void setCurrentUser(boolean isCurrentUser) {
		this.isCurrentUser = isCurrentUser;
	}

	public void setDetailPage(boolean detailPage) {
		isDetailPage = detailPage;
	}

	public void setFavoratePage(boolean isFavoratePage) {
		this.isFavoratePage = isFavoratePage;
	}

	public void setOnDeleteFavorateListener(OnDeleteFavorateListener listener) {
		deleteFavorateListener = listener;
	}

	public void setOnItemCommentClickListener(OnItemCommentClickListener listener) {
		commentClickListener = listener;
	}
	
	public void setOnItemFavorateClickListener(IFavorateClickListener listener) {
		favorateClickListener = listener;
	}

	public void setOnItemMediaClickListener(IMediaClickListener listener) {
		mediaClickListener = listener;
	}

	public void setOnItemPraiseAndDissClickListener(IPraiseAndDissClickListener praiseAndDissClickListener) {
		this.praiseAndDissClickListener = praiseAndDissClickListener;
	}

	public void setOnItemShareClickListener(IPostShareClickListener shareClickListener) {
		this.shareClickListener = shareClickListener;
	}

	public void setOnUserHeadClickListener(IUserHeadClickListener listener) {
		userHeadClickListener = listener;
	}

	/**
	 * View type is the number of media items, or 0 when the post or its media list is null;
	 * getRealLayoutId maps it to a layout, e.g. a post with 4 media gets type 4 and the four-image
	 * layout.
	 */
	@Override
	protected int getRealItemViewType(int position) {
		PostData data = mData.getListData(position);

		if (data == null || data.getMedia() == null) {
			return 0;
		} else {
			return data.getMedia().size();
		}
	}

	public void setRes(RES res){
		this.res = res;
	}

	/**
	 * Rebinds only the follow buttons on every row by sending the attention payload across the
	 * whole range.
	 */
	public void updateAttentionView() {
		this.notifyItemRangeChanged(0, getItemCount(), PAYLOADS_UPDATE_ATTENTION);
	}

	/**
	 * Handles partial updates: if the first payload matches one of the tags, just that part of the
	 * row is refreshed and the method returns; any other payload, or none, goes to the base
	 * class's convert.
	 */
	@Override
	protected void convert(final ViewHolder holder, final PostData data, final int position, List<Object> payloads) {
		if(data == null){
			return;
		}
		// Praise count and selection come from the post and the stored praise record; the +1 popup
		// appears only when the record says the post is praised.
		if (payloads != null && payloads.size() > 0 && payloads.get(0) != null
				&& payloads.get(0).equals(PAYLOADS_ADDPRAISENUM)) {
			final LinearLayout praiseLayout = holder.getView(R.id.praise_ll);
			TextView praiseTextView = holder.getView(R.id.praise_tv);
			praiseTextView.setText(ConvertUtils.convertToWCount(data.getPraisenum()));

			boolean hasPraise = CommonPraiseAndDissClickListener.hasPraiseAndDiss(TYPE.PRAISE, res, data.getId());
			praiseLayout.setSelected(hasPraise);
			if (hasPraise) {
				// The popup is shown 50 ms later on the praise layout and is skipped if mActivity
				// is null when it runs.
				CommonUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mActivity == null) {
							return;
						}
						PraiseView praiseView = new PraiseView(mActivity);
						praiseView.setText("+1");
						praiseView.setTextColor(
								ContextCompat.getColor(BaseApplication.getContext(), R.color.wallpaperdd_praise_selected_color));
						praiseView.show(praiseLayout, -CommonUtils.dip2px(10));
					}
				}, 50);
			}
			return;
		} else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null
				&& payloads.get(0).equals(PAYLOADS_ADDDISSNUM)) {
			final LinearLayout dissLayout = holder.getView(R.id.diss_ll);
			TextView dissTextView = holder.getView(R.id.diss_tv);
			dissTextView.setText(ConvertUtils.convertToWCount(data.getDissnum()));

			boolean hasDiss = CommonPraiseAndDissClickListener.hasPraiseAndDiss(TYPE.DISS, res, data.getId());
			dissLayout.setSelected(hasDiss);
			// Same delayed +1 popup as for praise, drawn in a fixed colour instead of a colour
			// resource.
			if (hasDiss) {
				CommonUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mActivity == null) {
							return;
						}
						PraiseView praiseView = new PraiseView(mActivity);
						praiseView.setText("+1");
						praiseView.setTextColor(Color.argb(255, 255, 108, 136));
						praiseView.show(dissLayout, -CommonUtils.dip2px(10));
					}
				}, 50);
			}
			return;
		}  else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null
				&& payloads.get(0).equals(PAYLOADS_ADDCOMMENTNUM)) {
			holder.setText(R.id.comment_tv, ConvertUtils.convertToWCount(data.getCommentnum()));
			// The just-sent comment is shown only on the row of the post it was sent to; clearing
			// it afterwards keeps later binds from showing it again, and removing the click
			// listener stops the displayed text from reopening the send dialog.
			if (!StringUtils.isEmpty(pendingCommentContent) && pendingCommentId == data.getId()) {
				holder.setText(R.id.comment_content_tv, pendingCommentContent);
				holder.setSelected(R.id.comment_content_tv, true);
				holder.setOnClickListener(R.id.comment_content_tv, null);
				pendingCommentContent = "";
				pendingCommentId = -1;
			}

			return;
		}  else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null
				&& payloads.get(0).equals(PAYLOADS_ADDSHARENUM)) {
			holder.setText(R.id.share_tv, ConvertUtils.convertToWCount(data.getSharenum()));
			return;
		}

		else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null
				&& payloads.get(0).equals(PAYLOADS_UPDATE_RES_DETAIL)) {
			// Refreshes all four counters at once without touching selection states or the +1
			// popups.
			holder.setText(R.id.praise_tv, ConvertUtils.convertToWCount(data.getPraisenum()));
			holder.setText(R.id.diss_tv, ConvertUtils.convertToWCount(data.getDissnum()));
			holder.setText(R.id.comment_tv, ConvertUtils.convertToWCount(data.getCommentnum()));

			holder.setText(R.id.share_tv, ConvertUtils.convertToWCount(data.getSharenum()));
			return;
		}

		else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null
				&& payloads.get(0).equals(PAYLOADS_UPDATE_ATTENTION)) {
			FollowButton followButton = holder.getView(R.id.follow_btn);
				// A post without an author binds the follow button with -1.
				if (data.getUser() != null) {
					followButton.convert(data.getUser().getSuid());
				} else {
					followButton.convert(-1);
				}
			return;
		}
		super.convert(holder, data, position, payloads);
	}

	/**
	 * Opens a bottom sheet with four report reasons, the first preselected, and submits the chosen
	 * reason for this post; a post with no media opens nothing.
	 */
	private void showReportPopup(final PostData data, View v) {
		if (mActivity == null || data == null || data.getMedia() == null || data.getMedia().size() == 0) {
			return;
		}

		View contentView = View.inflate(mActivity, R.layout.wallpaperdd_report_popup, null);
		BottomPopupWindow window = new BottomPopupWindow.Builder(mActivity)
				.setContentView(contentView)
				.build();
		window.show();

		TextView eroticismTv = contentView.findViewById(R.id.eroticism_tv);
		TextView politicsTv = contentView.findViewById(R.id.politics_tv);
		TextView vulgarTv = contentView.findViewById(R.id.vulgar_tv);
		TextView rubbishTv = contentView.findViewById(R.id.rubbish_tv);
		eroticismTv.setSelected(true);

		// One-element array so the click listener can change the chosen reason; the reasons map to
		// 0 to 3 in the order of the eroticism, politics, vulgar and rubbish views.
		final int[] selectedType = {0};
		View.OnClickListener clickListener;
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the reason already chosen does nothing; otherwise all four are
				// deselected first so exactly one stays selected.
				if (v.isSelected()) {
					return;
				}
				eroticismTv.setSelected(false);
				politicsTv.setSelected(false);
				vulgarTv.setSelected(false);
				rubbishTv.setSelected(false);

				v.setSelected(true);
				switch (v.getId()) {
					case R.id.eroticism_tv:
						selectedType[0] = 0;
						break;
					case R.id.politics_tv:
						selectedType[0] = 1;
						break;

					case R.id.vulgar_tv:
						selectedType[0] =2;
						break;
					case R.id.rubbish_tv:
						selectedType[0] = 3;
						break;
					default:
						break;
				}
			}
		};
		eroticismTv.setOnClickListener(clickListener);
		politicsTv.setOnClickListener(clickListener);
		vulgarTv.setOnClickListener(clickListener);
		rubbishTv.setOnClickListener(clickListener);

		TextView submitTv = contentView.findViewById(R.id.submit_tv);
		submitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String resType = null;
				// The report category string follows res; a res not listed leaves it null, so
				// submit only dismisses the sheet.
				switch (res) {
					case POST:
						resType = "illegal_post";
						break;
					case PIC:
					case VIDEO:
						resType = "illegal";
						break;
					case COMMENT:
						resType = "illegal_cmt";
						break;
				}
				if (resType != null) {
					// A false result from the controller shows the already-reported toast.
					if (ReportIllegalController.reportIllegal(resType, data.getId(), selectedType[0])) {
						ToastUtils.showShort("举报完成");
					} else {
						ToastUtils.showShort("您已经举报过这个帖子");
					}
				}
				// Dismissed in every case, including when nothing was sent.
				window.dismiss();
			}
		});

	}

	/**
	 * Builds a settings sheet with report and cancel entries, plus album and topic entries shown
	 * only to a logged-in admin; rapid repeat taps are dropped by the fast-click check.
	 */
	private void showSettingPopup(View v, final int position, final PostData data) {
		if (CommonUtils.isFastClick()) {
			return;
		}

		if (mActivity == null) {
			return;
		}
		View contentView = View.inflate(mActivity, R.layout.wallpaperdd_post_setting_popup, null);
		BottomPopupWindow window = new BottomPopupWindow.Builder(mActivity)
				.setContentView(contentView)
				.build();

		TextView albumTv = contentView.findViewById(R.id.add_album_tv);
		TextView topicTv = contentView.findViewById(R.id.add_topic_tv);
		if (WallpaperLoginUtils.getInstance().isLogin() && WallpaperLoginUtils.getInstance().isAdmin()) {
			albumTv.setVisibility(View.VISIBLE);
			topicTv.setVisibility(View.VISIBLE);
		} else {
			albumTv.setVisibility(View.GONE);
			topicTv.setVisibility(View.GONE);
		}

		// The settings sheet is dismissed as the report sheet opens, so only one sheet stays on
		// screen.
		contentView.findViewById(R.id.report_tv).setOnClickListener(v1-> {
			showReportPopup(data, v1);
			window.dismiss();
		});
		contentView.findViewById(R.id.cancel_tv).setOnClickListener(v1-> window.dismiss());
		albumTv.setOnClickListener(v1-> {
			AdminUtil.postAddToAlbum(mActivity, data);
			window.dismiss();
		});

		topicTv.setOnClickListener(v1-> {
			new AddTopicDataDialog(mActivity, data).show();
			window.dismiss();
		});

		window.show();
	}

	/**
	 * Binds one media item of the post into one grid cell; an index past the end of the media list
	 * leaves the cell untouched, e.g. index 3 with 3 items returns early.
	 */
	private void bindMediaImage(PostData data, ImageView iv, ImageView videoIv, int position, int index) {
		if (data == null || data.getMedia() == null || data.getMedia().size() <= index) {
			return;
		}
		final MediaData mediaData = data.getMedia().get(index);
		videoIv.setVisibility(mediaData.getVideo() == 1 ? View.VISIBLE : View.GONE);
		GlideImageLoader.bindImage(mActivity, mediaData.getThumb(), iv);
		// On tap the media items get the post's user data, a "view" log is queued with the
		// author's suid or -1, and the listener gets the tapped index with the full media list.
		iv.setOnClickListener(v -> {
			if (data.getMedia() == null) {
				return;
			}
			data.setMediaUserData();

			final int suid= (data.getUser() != null) ? data.getUser().getSuid():-1;
			AppDepend.Ins.provideDataManager().logPost(data.getId(),suid,"view").enqueue(null);

			if(mediaClickListener != null) {
				mediaClickListener.onMediaClick(mActivity,index, data.getMedia());
			}
		});

		// Long press is wired only for video items and only acts for a logged-in admin, returning
		// true to consume the press; other items get a null listener so a reused cell does not
		// keep an old one.
		if (mediaData.getVideo() == 1) {
			iv.setOnLongClickListener(v -> {
				if (WallpaperLoginUtils.getInstance().isLogin() && WallpaperLoginUtils.getInstance().isAdmin()) {
					AdminUtil.dataAddToList(mActivity, mediaData, data.getText());
					return true;
				}
				return false;
			});
		} else {
			iv.setOnLongClickListener(null);
		}
	}

	/**
	 * Full bind of a row; visibility, text and listeners are set on both branches of each check
	 * because holders are reused for other posts.
	 */
	@Override
	protected void convert(final ViewHolder holder, final PostData data, final int position) {
		// Grid height is two thirds of the screen width minus 1 dp, with the division done first:
		// a 1080 px screen gives 1080 / 3 * 2 = 720 px, less 1 dp.
		View threeLayout = holder.getView(R.id.three_layout_ll); // 九宫格布局
		if (threeLayout != null) {
			threeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ScreenUtils.getScreenWidth() / 3 * 2 - CommonUtils.dip2px(1)));
		}

		// Layout sizing runs before the null check, so even a row without data gets the grid
		// height.
		if(data == null){
			return;
		}

		ImageView userVipIv = holder.getView(R.id.user_vip_iv);
		ImageView userLevelIv = holder.getView(R.id.user_level_iv);
		// The author header is shown only for a user with a positive suid; otherwise the avatar,
		// name, level, VIP and all medal views are hidden.
		if (data.getUser() != null && data.getUser().getSuid() > 0) {
			holder.setVisible(R.id.head_iv, true);
			holder.setVisible(R.id.username_tv, true);


			CommonUtils.setUserName(holder.getView(R.id.username_tv), data.getUser());
			((CustomAvatarView) holder.getView(R.id.head_iv)).display(mActivity, data.getUser().getPic(), data.getUser().getHeadPendant());

			holder.setOnClickListener(R.id.username_tv, v -> {
				if (userHeadClickListener != null) {
					userHeadClickListener.onUserHeadClick(mActivity, data.getUser());
				}
			});

			holder.setOnClickListener(R.id.head_iv, v -> {
				if (userHeadClickListener != null) {
					userHeadClickListener.onUserHeadClick(mActivity, data.getUser());
				}
			});
			LevelData levelData =data.getUser().getLevelInfo();
			if (levelData != null) {
				userLevelIv.setVisibility(View.VISIBLE);
				GlideImageLoader.bindImage(mActivity, levelData.getLvIcon(), userLevelIv);

				userLevelIv.setOnClickListener(new CommonLevelClickListener(mActivity,data.getUser().getSuid()));
			} else {
				userLevelIv.setVisibility(View.GONE);
			}

			if (data.getUser().isVip()) {
				userVipIv.setVisibility(View.VISIBLE);
				userVipIv.setOnClickListener(v -> {
					if (vipClickListener != null) {
						vipClickListener.onVipClick(mActivity);
					}
				});
			} else {
				userVipIv.setVisibility(View.GONE);
			}

			//设置用户勋章
			List<MedalData> medalList= data.getUser().getWearMedalList();
			// Up to three worn medals are shown in order; extra medals are ignored and unused
			// slots hidden, e.g. two medals fill slots 1 and 2 and hide slot 3.
			if(medalList != null && medalList.size() >0){
				holder.setVisible(R.id.medal1_iv,true);
				GlideImageLoader.bindImage(mActivity, MedalData.getMedalUrl(medalList.get(0)),(ImageView) holder.getView(R.id.medal1_iv));

				if(medalList.size() == 1){

					holder.setVisible(R.id.medal2_iv,false);
					holder.setVisible(R.id.medal3_iv,false);
				}else if(medalList.size() == 2){

					holder.setVisible(R.id.medal2_iv,true);
					holder.setVisible(R.id.medal3_iv,false);
					GlideImageLoader.bindImage(mActivity, MedalData.getMedalUrl(medalList.get(1)),(ImageView) holder.getView(R.id.medal2_iv));
				}else{
					holder.setVisible(R.id.medal2_iv,true);
					holder.setVisible(R.id.medal3_iv,true);
					GlideImageLoader.bindImage(mActivity, MedalData.getMedalUrl(medalList.get(1)),(ImageView) holder.getView(R.id.medal2_iv));
					GlideImageLoader.bindImage(mActivity, MedalData.getMedalUrl(medalList.get(2)),(ImageView) holder.getView(R.id.medal3_iv));
				}

				// One medal click handler is created lazily and shared by every row.
				if(medalClickListener == null){
					medalClickListener = new CommonMedalClickListener(mActivity);
				}
				holder.setOnClickListener(R.id.medal1_iv,medalClickListener);
				holder.setOnClickListener(R.id.medal2_iv,medalClickListener);
				holder.setOnClickListener(R.id.medal3_iv,medalClickListener);
			}else{
				holder.setVisible(R.id.medal1_iv,false);
				holder.setVisible(R.id.medal2_iv,false);
				holder.setVisible(R.id.medal3_iv,false);
			}
			holder.getView(R.id.username_tv).requestLayout();

		} else {
			userVipIv.setVisibility(View.GONE);
			userLevelIv.setVisibility(View.GONE);

			holder.setVisible(R.id.head_iv, false);
			holder.setVisible(R.id.username_tv, false);
			holder.setVisible(R.id.medal1_iv,false);
			holder.setVisible(R.id.medal2_iv,false);
			holder.setVisible(R.id.medal3_iv,false);
		}

		String timeStr = DateFormatController.getInstance().formatPostDate(data.getTime());
		// Date text is the formatted post time, with the original-work suffix appended only for
		// original posts.
		holder.setText(R.id.date_tv, String.format(Locale.getDefault(), "%1$s%2$s", timeStr, data.isOriginal() ? " · 原创" : ""));

		if (data.getTempTags() != null && data.getTempTags().size() > 0) {
			holder.setVisible(R.id.tags_view, true);
			((PostTagsView) holder.getView(R.id.tags_view)).setTags(data.getTempTags());
		} else {
			holder.setVisible(R.id.tags_view, false);
		}


		TextView textView = holder.getView(R.id.text_tv);
		if (!StringUtils.isEmpty(data.getText())) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(data.getText());
		} else {
			textView.setVisibility(View.GONE);
		}

		// The settings icon is always hidden here; clickSetting opens the settings sheet for the
		// first item instead.
		holder.setVisible(R.id.setting_iv, false);
		// The follow button is hidden only on a detail page of the signed-in user's own post.
		if (isDetailPage && isCurrentUser) {
			holder.setVisible(R.id.follow_btn, false);
		} else {
			holder.setVisible(R.id.follow_btn, true);
			FollowButton followButton = holder.getView(R.id.follow_btn);

			if (data.getUser() != null) {
				followButton.convert(data.getUser().getSuid());
			} else {
				followButton.convert(-1);
			}

			followButton.setOnClickListener(v -> {
				UserData userData = data.getUser();
				if (userData != null) {
					followButton.clickAction(userData.getName(), userData.getPic());
				}
			});
		}

		holder.setText(R.id.view_count_tv, ConvertUtils.convertToWCount(data.getViewnum()));
		holder.setText(R.id.share_tv, ConvertUtils.convertToWCount(data.getSharenum()));
		holder.setOnClickListener(R.id.share_tv, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareClickListener != null) {
					shareClickListener.onShareClick(mActivity, position, data);
				}
			}
		});

		final LinearLayout praiseLayout = holder.getView(R.id.praise_ll);
		TextView praiseTextView = holder.getView(R.id.praise_tv);
		boolean hasPraise = CommonPraiseAndDissClickListener.hasPraiseAndDiss(TYPE.PRAISE, res, data.getId());
		praiseLayout.setSelected(hasPraise);
		// The count shown is at least 1 when the stored record says praised, so a post with count
		// 0 that the record marks praised shows 1.
		praiseTextView.setText(ConvertUtils.convertToWCount(Math.max(data.getPraisenum(), hasPraise ? 1 : 0)));

		final LinearLayout dissLayout = holder.getView(R.id.diss_ll);
		TextView dissTextView = holder.getView(R.id.diss_tv);
		boolean hasDiss = CommonPraiseAndDissClickListener.hasPraiseAndDiss(TYPE.DISS, res, data.getId());
		dissLayout.setSelected(hasDiss);
		dissTextView.setText(ConvertUtils.convertToWCount(Math.max(data.getDissnum(), hasDiss ? 1 : 0)));

		// 点赞按钮的回调函数
		praiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the favourites page this button removes the post: after confirmation it is
				// removed from the collection list, the collect manager and the adapter, and the
				// delete listener is told; a list that is not a collection or a failed removal
				// shows the failure toast.
				if (isFavoratePage) {
					new DDAlertDialog.Builder(mActivity).setTitle("提示").setMessage("确认要移除该帖子吗？")
							.setLeftButton("确定", new DDAlertDialog.OnClickListener() {
								@Override
								public void onClick(DDAlertDialog dlg) {
									if (mData instanceof CollectPostList) {
										boolean result = ((CollectPostList) mData).removeData(position);
										if (result) {
											CollectManager.POST.remove(data.getId(), true);
											notifyDataItemRemoved(position);
											if (deleteFavorateListener != null) {
												deleteFavorateListener.onDeleteFavorate(position, data);
											}
											dlg.dismiss();
											return;
										}
									}
									ToastUtils.showShort("取消收藏失败！");
									dlg.dismiss();
								}
							}).setRightButton("取消", null).show();
				} else if (praiseAndDissClickListener != null && mData != null && mData instanceof MelnodexList) {
					// For non-post resources the post is converted to media data before being
					// passed, and the current selected state is passed so the listener knows
					// whether it was already praised.
					int suid = (data.getUser() != null ? data.getUser().getSuid() : -1);//点赞点踩的item所属人id
					BaseData flag_data = data;
					if(res!= RES.POST){
						flag_data=	ConvertUtils.convertPostToMedia(data);
					}
					praiseAndDissClickListener.onPraiseAndDissClick(TYPE.PRAISE, res, praiseLayout.isSelected(), flag_data, data.getId(), ((MelnodexList) mData).getListID(), suid);
				}
			}
		});

		dissLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Diss taps are ignored while the post is praised.
				if (praiseLayout.isSelected()) {
					return;
				}
				if (praiseAndDissClickListener != null && mData != null && mData instanceof MelnodexList) {
					int suid = (data.getUser() != null ? data.getUser().getSuid() : -1);//点赞点踩的item所属人id
					// Unlike praise, the post itself is passed whatever res is.
					praiseAndDissClickListener.onPraiseAndDissClick(TYPE.DISS, res, dissLayout.isSelected(), data, data.getId(), ((MelnodexList) mData).getListID(), suid);
				}
			}
		});

		if(isCurrentUser){
			// Only the signed-in user's posts can show the label, and only for censor status 1 or
			// 2; the label is underlined and opens the censor popup.
			if(data.getCensor_status() == 1 || data.getCensor_status() == 2){
				holder.setVisible(R.id.censor_tv,true);
				holder.setText(R.id.censor_tv,"审核拒绝");
				TextView censorTV = holder.getView(R.id.censor_tv);
				censorTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.setOnClickListener(R.id.censor_tv,v-> {
					CensorPopupWindow.show(mActivity);
				});
			}else{
				holder.setVisible(R.id.censor_tv,false);
			}
		}else{
			holder.setVisible(R.id.censor_tv,false);
		}

		// 设置数据
		switch (getRealItemViewType(position)) {
			case 9:
				bindMediaImage(data, holder.getView(R.id.img9_iv), holder.getView(R.id.img9_video_iv), position, 8);
			case 8:
				bindMediaImage(data, holder.getView(R.id.img8_iv), holder.getView(R.id.img8_video_iv), position, 7);
			case 7:
				bindMediaImage(data, holder.getView(R.id.img7_iv), holder.getView(R.id.img7_video_iv), position, 6);
			case 6:
				bindMediaImage(data, holder.getView(R.id.img6_iv), holder.getView(R.id.img6_video_iv), position, 5);
			case 5:
				bindMediaImage(data, holder.getView(R.id.img5_iv), holder.getView(R.id.img5_video_iv), position, 4);
			case 4:
				bindMediaImage(data, holder.getView(R.id.img4_iv), holder.getView(R.id.img4_video_iv), position, 3);
			case 3:
				bindMediaImage(data, holder.getView(R.id.img3_iv), holder.getView(R.id.img3_video_iv), position, 2);
			case 2:
				bindMediaImage(data, holder.getView(R.id.img2_iv), holder.getView(R.id.img2_video_iv), position, 1);
			case 1:
				bindMediaImage(data, holder.getView(R.id.img1_iv), holder.getView(R.id.img1_video_iv), position, 0);
			default:
				break;
		}

		holder.setText(R.id.comment_tv, ConvertUtils.convertToWCount(data.getCommentnum()));
		// A new listener is made on each bind so that it captures this position and post.
		holder.setOnClickListener(R.id.comment_tv, new CommentClickListener(this,position,data));

		// Outside detail pages the quick-comment row is reset to its placeholder text, unselected
		// state and the signed-in user's avatar, since a pending-comment update may have changed
		// it on a reused holder.
		if (!isDetailPage) {
			holder.setVisible(R.id.comment_content_ll, true);
			holder.setSelected(R.id.comment_content_tv, false);
			holder.setText(R.id.comment_content_tv, "   快来抢热评吧~");
			GlideImageLoader.bindCircleImage(mActivity, WallpaperLoginUtils.getInstance().getUserPicUrl(), (ImageView) holder.getView(R.id.comment_author_iv), R.drawable.common_icon_default_avatar_circle);
			holder.setOnClickListener(R.id.comment_content_tv, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The send callback only stores the content and post id; they are displayed
					// when the comment-count payload later reaches this post's row.
					new SendCommentDialog.Builder(mActivity).setPostData(data, listId).setOnSendCommentListener((content, postId) -> {
						pendingCommentContent = content;
						pendingCommentId = postId;
					}).show();
				}
			});
		} else {
			holder.setVisible(R.id.comment_content_ll, false);
		}

		// The full comment block is hidden on every bind.
		holder.setVisible(R.id.comment_root_view, false);
	}

	/**
	 * Maps the media-count view type to the matching one-to-nine image layout; 0 or any value
	 * above 9 falls back to the one-image layout.
	 */
	@Override
	protected int getRealLayoutId(int viewType) {
		int layoutId;
		switch (viewType) {
			case 1:
				layoutId = R.layout.wallpaperdd_item_upload_list1;
				break;
			case 2:
				layoutId = R.layout.wallpaperdd_item_upload_list2;
				break;
			case 3:
				layoutId = R.layout.wallpaperdd_item_upload_list3;
				break;
			case 4:
				layoutId = R.layout.wallpaperdd_item_upload_list4;
				break;
			case 5:
				layoutId = R.layout.wallpaperdd_item_upload_list5;
				break;
			case 6:
				layoutId = R.layout.wallpaperdd_item_upload_list6;
				break;
			case 7:
				layoutId = R.layout.wallpaperdd_item_upload_list7;
				break;
			case 8:
				layoutId = R.layout.wallpaperdd_item_upload_list8;
				break;
			case 9:
				layoutId = R.layout.wallpaperdd_item_upload_list9;
				break;
			default:
				layoutId = R.layout.wallpaperdd_item_upload_list1;
				break;
		}

		return layoutId;
	}

	/**
	 * Opens the settings sheet for the item at position 0.
	 */
	public void clickSetting(View view) {
		showSettingPopup(view, 0, this.getListData(0));
	}

	/**
	 * Called when a row's comment count is tapped, through CommentClickListener.
	 */
	public interface OnItemCommentClickListener {
		void onCommentClick(View view, int position, PostData data);
	}
	/**
	 * Called after a post has been removed from the favourites list, with the position it had.
	 */
	public interface OnDeleteFavorateListener {
		void onDeleteFavorate(int position, PostData data);
	}
}
