/*
 * Drives the header of a user profile screen: it looks up views in the host activity, fills them
 * from a UserData, and restyles the collapsing toolbar as the AppBarLayout scrolls. Construction
 * runs findViews, bindListeners, updateViews and updateModeViews, then a server fetch. A
 * successful fetch replaces userData and reruns updateViews. The activity is held weakly and most
 * handlers go through getActivity, so once onDestroy clears userData and the reference, pending
 * callbacks and guarded listeners return early. The views shown depend on whether userData is the
 * logged-in user: the owner gets edit, VIP and medal-setting controls, while other users' profiles
 * show follow and chat buttons.
 */
package com.soldaren.wallpaper.user;

import android.app.Activity;
import android.arch.lifecycle.LifecycleObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.view.round.RoundButton;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ColorUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.DrawableUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.common.utils.StatusBarUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.ChatHelper;
import com.soldaren.wallpaper.manager.FollowManager;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.manager.follow.IFollowListener;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.test.AdminUtil;
import com.soldaren.wallpaper.ui.coin.goods.CoinShopActivity;
import com.soldaren.wallpaper.ui.coin.pendant.PendantShowDialog;
import com.soldaren.wallpaper.ui.medal.UserMedalActivity;
import com.soldaren.wallpaper.user.adapter.UserDetailMedalAdapter;
import com.soldaren.wallpaper.user.view.UserDetailGoodsView;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.FollowButton;
import com.soldaren.wallpaper.view.dialog.MedalDetailDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class UserDetailHeadController implements LifecycleObserver {
    /**
     * Profile being shown; replaced whole by a successful server fetch and nulled by onDestroy, so
     * handlers check it before use.
     */
    private UserData userData;

    /**
     * Whether the signature shows up to 1000 lines or is capped at 5; flipped by each tap on
     * descText.
     */
    private boolean descExpanded = false;
    /**
     * True once StatusBarUtils reported that light status bar mode was applied; the offset
     * listener compares against it so a mode switch is requested only when the scroll crosses
     * sides, not on every scroll event.
     */
    private boolean statusBarLight = false;
    /**
     * Starts true, matching the collapse arrow state; each tap on medalExpandIcon flips it and
     * shows or hides medalGrid to match.
     */
    private boolean medalExpanded = true;
    /**
     * Held weakly so this controller does not keep a finished activity in memory; cleared and
     * nulled in onDestroy.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Toolbar height plus status bar height, set by the runnable posted from findViews; it stays 0
     * before that runs and on devices below KitKat.
     */
    private int toolbarHeight;

    private TextView titleName;//标题：用户昵称
    private ImageView backButton;//标题：返回按钮
    private View toolbarBkg;//标题：背景
    private FrameLayout toolbarContainer;//标题：工具条的高度
    private AppBarLayout appBarLayout;//标题：包含上述三个“标题：”的UI的容器
    // 头部背景
    private ImageView topBgImage;
    private View topBgMark;
    private TextView topTitleName;//头部标题：用户昵称
    private CustomAvatarView headAvatar;//头部：头像头饰
    private TextView fansNum;//头部：粉丝数量
    private TextView fansPrompt;//头部：粉丝
    private TextView attentionNum;//头部：关注数量
    private TextView attentionPrompt;//头部：关注
    private FollowButton followTopButton;//头部：关注按钮
    private TextView vipRightText;//头部：vip权益文字
    private TextView vipRightHolder;
    private ImageView editUserIcon;//头部：编辑资料按钮
    private TextView descText;//头部：个性签名
    private FollowButton followTitleButton;//标题：关注按钮
    private TextView melnodexIdText;//头部：多多ID
    private ImageView originLogo;//头部：合作标识/管理员标识
    private TextView chatText;//头部：回话栏目
    private ImageView vipIcon;//头部：vip标识
    private ImageView levelIcon;//头部：等级图标
    private ImageView genderIcon;//头部：用户性别

    private GridView medalGrid;
    private TextView medalTitle;
    private ImageView medalExpandIcon;
    private LinearLayout bottomMedalLayout;
    private ImageView medal1Icon;//头部：佩戴勋章
    private ImageView medal2Icon;//头部：佩戴勋章
    private ImageView medal3Icon;//头部：佩戴勋章
    private LinearLayout wearMedalLayout;
    private RoundButton wearMedalButton;

    private UserDetailGoodsView goodsView;

    /**
     * Ten medals per grid row; the spacing math in findViews divides by nine, the number of gaps
     * between ten columns.
     */
    private static final int MEDAL_COLUMN_COUNT = 10;

    /**
     * findView reads from the activity immediately, so its content view must already be set when
     * this runs; the first network request also starts from here.
     */
    public UserDetailHeadController(Activity activity, UserData userData) {
        this.userData = userData;
        activityRef = new WeakReference<>(activity);
        initialize();
    }

    /**
     * Returns null both after onDestroy and when ActivityUtils reports the activity destroyed,
     * which callers treat as the signal to skip UI work.
     */
    private Activity getActivity() {
        if (activityRef != null && !ActivityUtils.isDestroy(activityRef.get())) {
            return activityRef.get();
        }

        return null;
    }

    /**
     * Updates the follower count locally after following, without refetching; the label shows
     * plain digits, not the convertToWCount format that updateViews uses.
     */
    public void addFollow() {
        if (userData != null && fansNum != null) {
            userData.setFollower_count(userData.getFollower_count() + 1);
            fansNum.setText(String.valueOf(Math.max(userData.getFollower_count(), 0)));
        }
    }

    /**
     * Mirror of addFollow; the stored count may go below zero, e.g. 0 becomes -1, but Math.max
     * keeps the label at 0.
     */
    public void cancelFollow() {
        if (userData != null && fansNum != null) {
            userData.setFollower_count(userData.getFollower_count() - 1);
            fansNum.setText(String.valueOf(Math.max(userData.getFollower_count(), 0)));
        }
    }

    /**
     * After this, getActivity returns null and userData is null, so the fetch callback and the
     * guarded listeners return early.
     */
    public void onDestroy() {
        userData = null;
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * 拉取用户资料
     */
    public void requestUserInfoFromServer() {
        // Without userData there is no suid or token to request with.
        if (userData == null) {
            return;
        }
        AppDepend.Ins.provideDataManager().getUserInfo(userData.getSuid(), userData.getUtoken()).enqueue(new HttpCallback<UserData>() {
            @Override
            public void onSuccess(ApiResponse<UserData> response) {
                // Drops responses that arrive after the activity is gone or onDestroy has run.
                if (getActivity() == null) {
                    return;
                }

                UserData data = response.getData();
                if (data != null) {
                    // The fetched object replaces the old one entirely, so later handlers read the
                    // server's values; a null payload keeps the old data.
                    userData = data;
                    updateViews();
                    // For other users, the server's is_followee flag is pushed into FollowManager
                    // before the buttons are redrawn, so both FollowButton instances reflect the
                    // server state.
                    if (!isSelfUser()) {
                        if (data.isIs_followee()) {
                            FollowManager.getInstance().addFollow(data.getSuid());
                        } else {
                            FollowManager.getInstance().cancelFollow(data.getSuid());
                        }
                        updateAttentionView();
                    }
                }
            }

            // Failures are ignored; the views keep whatever the constructor's updateViews drew.
            @Override
            public void onFail(String errorMsg, int errorCode) {
            }
        });
    }

    /**
     * 关注 状态
     */
    public void updateAttentionView() {
        // Needs both follow buttons; nothing happens on the logged-in user's own profile, where
        // updateModeViews hides them.
        if (followTopButton != null && followTitleButton != null && userData != null) {
            if (!WallpaperLoginUtils.getInstance().isCurrentUser(userData)) {
                followTopButton.convert(userData.getSuid());
                followTitleButton.convert(userData.getSuid());
            }
        }
    }

    /**
     * 更新头饰
     */
    public void updateAvatarPendant() {
        // Only the own profile is refreshed, and from the login session's UserData rather than
        // userData, so a newly chosen pendant shows without a refetch.
        if (headAvatar != null) {
            if (isSelfUser()) {
                UserData data = WallpaperLoginUtils.getInstance().getUserData();
                if (data != null) {
                    headAvatar.display(getActivity(), data.getPic(), data.getHeadPendant());
                }
            }
        }
    }

    //设置顶部背景
    public void updateHeadBgView() {
        // A custom background is loaded with a fixed translucent mask; without one, only the own
        // profile gets the skin defaults, and another user's header is left as laid out.
        if (topBgImage != null && topBgMark != null && userData != null) {
            if (!StringUtils.isEmpty(userData.getBg())) {
                GlideImageLoader.bindImage(getActivity(), userData.getBg(), topBgImage);
                topBgMark.setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_color_20_transparent));
            } else {
                if (isSelfUser()) {
                    SkinManager.getInstance().setImageDrawable(topBgImage, "head_myself_bg", false);
                    SkinManager.getInstance().setViewBackgroundColor(topBgMark, "mine_head_bg_mark_color", false);
                }
            }
        }
    }

    //更新勋章UI
    public void updateWearMedalView() {
        // Needs the activity for Glide and all the medal views; if any is missing the call does
        // nothing.
        Activity activity = getActivity();
        if (activity == null || userData == null || wearMedalLayout == null || wearMedalButton == null)
            return;

        List<MedalData> medalList = userData.getWearMedalList();
        boolean isSelfUserFlag = isSelfUser();
        // With no worn medals the slot row hides, and only the owner sees the button to go pick
        // medals.
        if (medalList == null || medalList.size() == 0) {
            wearMedalLayout.setVisibility(View.GONE);
            //本人才能前往设置勋章
            wearMedalButton.setVisibility(isSelfUserFlag ? View.VISIBLE : View.GONE);
        } else {
            wearMedalLayout.setVisibility(View.VISIBLE);
            // Worn medals exist, so the pick-medals button gives way to the slot row.
            wearMedalButton.setVisibility(View.GONE);

            // Slots fill from the left, and for the owner the first free slot shows the add icon.
            // E.g. one medal: slot 1 shows it, slot 2 shows the add icon or hides for others, slot
            // 3 hides. Three or more medals show only the first three, with no add icon.
            int medalNum = medalList.size();
            if (medalNum == 1) {
                medal1Icon.setVisibility(View.VISIBLE);
                medal3Icon.setVisibility(View.GONE);
                if (isSelfUserFlag) {
                    medal2Icon.setVisibility(View.VISIBLE);
                    medal2Icon.setImageResource(R.drawable.wallpaperdd_icon_user_medal_head_add);
                } else {
                    medal2Icon.setVisibility(View.GONE);
                }
                GlideImageLoader.bindImage(activity, MedalData.getMedalUrl(medalList.get(0)), medal1Icon, GlideRequestOptions.getTransparentOptions());
            } else if (medalNum == 2) {
                medal1Icon.setVisibility(View.VISIBLE);
                medal2Icon.setVisibility(View.VISIBLE);
                if (isSelfUserFlag) {
                    medal3Icon.setVisibility(View.VISIBLE);
                    medal3Icon.setImageResource(R.drawable.wallpaperdd_icon_user_medal_head_add);
                } else {
                    medal3Icon.setVisibility(View.GONE);
                }

                GlideImageLoader.bindImage(activity, MedalData.getMedalUrl(medalList.get(0)), medal1Icon, GlideRequestOptions.getTransparentOptions());
                GlideImageLoader.bindImage(activity, MedalData.getMedalUrl(medalList.get(1)), medal2Icon, GlideRequestOptions.getTransparentOptions());
            } else {
                medal1Icon.setVisibility(View.VISIBLE);
                medal2Icon.setVisibility(View.VISIBLE);
                medal3Icon.setVisibility(View.VISIBLE);

                GlideImageLoader.bindImage(activity, MedalData.getMedalUrl(medalList.get(0)), medal1Icon, GlideRequestOptions.getTransparentOptions());
                GlideImageLoader.bindImage(activity, MedalData.getMedalUrl(medalList.get(1)), medal2Icon, GlideRequestOptions.getTransparentOptions());
                GlideImageLoader.bindImage(activity, MedalData.getMedalUrl(medalList.get(2)), medal3Icon, GlideRequestOptions.getTransparentOptions());
            }
        }
    }

    /*************************
     *
     * 以下是私有方法
     *
     *************************/

    /*********************************************************
     *
     * 初始化
     *
     ********************************************************/

    private void initialize() {
        // findViews must run first because bindListeners and the update methods dereference the
        // view fields directly; the fetch comes last so its result overwrites the initial fill.
        findViews();
        bindListeners();
        updateViews();
        updateModeViews();
        requestUserInfoFromServer();
    }

    private void bindListeners() {
        // Finishes the host activity only while it is still alive.
        backButton.setOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        followTopButton.setOnClickListener(followClickListener);
        followTitleButton.setOnClickListener(followClickListener);
        descText.setOnClickListener(view -> {
            descExpanded = !descExpanded;
            descText.setMaxLines(descExpanded ? 1000 : 5);
        });
        // Opens the level page for the suid of the userData current at tap time.
        levelIcon.setOnClickListener(view -> RouterManger.userLevel(getActivity(), userData.getSuid()));
        editUserIcon.setOnClickListener(view -> {
            if (userData != null) {
                UserEditInfoActivity.startForResult(getActivity(), userData);
            }
        });
        // The own profile opens the avatar page. For others, a positive head pendant id shows that
        // pendant's dialog, and otherwise the coin shop opens.
        headAvatar.setOnClickListener(view -> {
            Activity activity = getActivity();
            if (userData != null && activity != null) {
                if (isSelfUser()) {
                    UserAvatarActivity.start(activity);
                } else {
                    if (userData.getHeadPendantId() > 0) {
                        PendantShowDialog.show(activity, userData.getHeadPendantId(), false);
                    } else {
                        CoinShopActivity.start(activity);
                    }
                }
            }
        });
        // Only admins get this action; returning true consumes the long press so the normal click
        // handler does not also run.
        headAvatar.setOnLongClickListener(view -> {
            if (userData != null && WallpaperLoginUtils.getInstance().isAdmin()) {
                AdminUtil.forbiddenUser(getActivity(), userData);
                return true;
            }
            return false;
        });
        // This listener drives the title fade, icon tinting, status bar mode and the title follow
        // button from the scroll position.
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        // Each slot listener carries its index into the worn medal list; see MedalClickListener
        // for taps on slots past the end of the list.
        medal1Icon.setOnClickListener(new MedalClickListener(0));
        medal2Icon.setOnClickListener(new MedalClickListener(1));
        medal3Icon.setOnClickListener(new MedalClickListener(2));
        wearMedalButton.setOnClickListener(view -> UserMedalActivity.start(getActivity()));
        // Collapses or expands the full medal grid, swapping the arrow icon to match.
        medalExpandIcon.setOnClickListener(view -> {
            if (medalExpandIcon != null && medalGrid != null) {
                medalExpanded = !medalExpanded;
                if (medalExpanded) {
                    medalExpandIcon.setImageResource(R.drawable.wallpaperdd_icon_un_expend_white);
                    medalGrid.setVisibility(View.VISIBLE);
                } else {
                    medalExpandIcon.setImageResource(R.drawable.wallpaperdd_icon_expend_white);
                    medalGrid.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Looks up every header view once by id from the host activity's content view.
     */
    private void findViews() {
        titleName = findView(R.id.title_name_tv);
        backButton = findView(R.id.title_back_iv);
        toolbarBkg = findView(R.id.toolbar_bkg);
        toolbarContainer = findView(R.id.toolbar_container);
        appBarLayout = findView(R.id.appbar_view);
        topBgImage = findView(R.id.top_bg_iv);
        topBgMark = findView(R.id.top_bg_mark_view);
        topTitleName = findView(R.id.top_title_name_tv);
        headAvatar = findView(R.id.user_head_iv);
        fansNum = findView(R.id.fans_num_tv);
        fansPrompt = findView(R.id.fans_prompt_tv);
        attentionNum = findView(R.id.attention_num_tv);
        attentionPrompt = findView(R.id.attention_prompt_tv);
        followTopButton = findView(R.id.follow_top_btn);
        followTitleButton = findView(R.id.follow_title_btn);
        vipRightText = findView(R.id.vip_right_tv);
        descText = findView(R.id.desc_tv);
        originLogo = findView(R.id.origin_logo_iv);
        melnodexIdText = findView(R.id.melnodex_id_tv);
        chatText = findView(R.id.chat_tv);
        vipIcon = findView(R.id.user_vip_iv);
        levelIcon = findView(R.id.user_level_iv);
        genderIcon = findView(R.id.user_gender_iv);
        medalGrid = findView(R.id.medal_gv);
        medalTitle = findView(R.id.medal_title_tv);
        medalExpandIcon = findView(R.id.medal_expend_iv);
        bottomMedalLayout = findView(R.id.bottom_medal_ll);
        medal1Icon = findView(R.id.medal1_iv);
        medal2Icon = findView(R.id.medal2_iv);
        medal3Icon = findView(R.id.medal3_iv);
        wearMedalLayout = findView(R.id.wear_medal_ll);
        wearMedalButton = findView(R.id.wear_medal_btn);
        goodsView = findView(R.id.user_detail_goods_view);
        editUserIcon = findView(R.id.edit_user_iv);
        vipRightHolder = findView(R.id.vip_right_holder_tv);

        // 工具条高度加上状态栏高度
        toolbarContainer.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ViewGroup.LayoutParams lp = toolbarContainer.getLayoutParams();
                toolbarHeight = lp.height + ScreenUtils.getStatusBarHeight();
                lp.height = toolbarHeight;
                toolbarContainer.setLayoutParams(lp);
            }
        });

        //默认勋章区域不可见, 有数据后可见. 无勋章就没那个UI
        bottomMedalLayout.setVisibility(View.GONE);
        // Splits the width left after ten 24dp columns and 12dp padding on each side across nine
        // gaps. E.g. a 1080 px screen at 3x density: 1080 - 720 - 72 = 288, so 32 px per gap.
        float space = (ScreenUtils.getScreenWidth()
                - DensityUtils.dp2px(24.0f) * MEDAL_COLUMN_COUNT - DensityUtils.dp2px(12.0f) * 2) / 9.f; //扣除左右padding 12
        medalGrid.setNumColumns(MEDAL_COLUMN_COUNT);
        medalGrid.setHorizontalSpacing((int) space);
        // Enables nested scrolling on the grid so its scrolls are reported to a nested-scrolling
        // parent.
        ViewCompat.setNestedScrollingEnabled(medalGrid, true);
        headAvatar.setFilterRepeatURL(true);
    }

    /**
     * Redraws every data-driven view from userData; called from the constructor and again after
     * each successful fetch.
     */
    private void updateViews() {
        if (getActivity() == null || userData == null)
            return;

        updateHeadBgView();

        CommonUtils.setUserName(topTitleName, userData.getName(), userData.isVip(), R.color.wallpaperdd_vip_color);
        CommonUtils.setUserName(titleName, userData.getName(), userData.isVip(), R.color.wallpaperdd_vip_color);
        // Re-measures the header name after its text and VIP colouring change.
        topTitleName.requestLayout();
        fansNum.setText(ConvertUtils.convertToWCount(userData.getFollower_count()));
        attentionNum.setText(ConvertUtils.convertToWCount(userData.getFollowee_count()));
        if (!StringUtils.isEmpty(userData.getDesp())) {
            descText.setText(userData.getDesp());
        } else {
            descText.setText("本宝宝暂时没有想到个性签名~~~");
        }
        // Shows the user's suid formatted as a whole number after the fixed prefix.
        melnodexIdText.setText(String.format(Locale.getDefault(), "多多号: %d", userData.getSuid()));
        // The avatar gets a 1dp white border along with the user's head pendant.
        headAvatar.displayWithBorder(getActivity(), userData.getPicurl(), userData.getHeadPendant(), (int) DensityUtils.dp2px(1.0f), Color.WHITE);
        vipIcon.setVisibility(userData.isVip() ? View.VISIBLE : View.GONE);

        LevelData levelData = userData.getLevelInfo();
        // The level badge appears only when the level data carries an icon URL.
        if (levelData != null && !StringUtils.isEmpty(levelData.getLvIcon())) {
            levelIcon.setVisibility(View.VISIBLE);
            GlideImageLoader.bindImage(getActivity(), levelData.getLvIcon(), levelIcon);
        } else {
            levelIcon.setVisibility(View.GONE);
        }

        // 只显示男/女
        int gender = userData.getGender();
        if (gender == 1) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.wallpaperdd_icon_user_detail_gender_man);
        } else if (gender == 2) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.wallpaperdd_icon_user_detail_gender_woman);
        } else {
            genderIcon.setVisibility(View.GONE);
        }

        // Admin takes precedence: when both flags are 1, the admin logo is shown.
        if (userData.getOrigin_author() == 1 || userData.getAdmin() == 1) {
            originLogo.setVisibility(View.VISIBLE);
            if (userData.getAdmin() == 1) {
                // 后台管理员
                originLogo.setImageResource(R.drawable.wallpaperdd_icon_user_detail_admin_logo);
            } else {
                // 原创作者
                originLogo.setImageResource(R.drawable.wallpaperdd_icon_user_detail_origin_logo);
            }
        } else {
            originLogo.setVisibility(View.GONE);
        }

        // The medal section is revealed only when medals exist; a later refresh with an empty list
        // leaves the previous adapter and visibility as they were.
        List<MedalData> medalDataList = userData.getMedalList();
        if (!ListUtils.isEmpty(medalDataList)) {
            UserDetailMedalAdapter adapter = new UserDetailMedalAdapter(getActivity(), medalDataList);
            medalGrid.setAdapter(adapter);
            bottomMedalLayout.setVisibility(View.VISIBLE);
        }

        updateWearMedalView();
        goodsView.setGoodsData(userData);

        // These repeat the visibility rules of updateModeViews, which runs only once, so these
        // views follow the refreshed userData.
        if (isSelfUser()) {
            vipRightText.setVisibility(View.VISIBLE);
            vipRightHolder.setVisibility(View.INVISIBLE);
            vipRightText.setSelected(userData.isVip());
        } else {
            vipRightText.setVisibility(View.GONE);
            vipRightHolder.setVisibility(View.GONE);
        }
        editUserIcon.setVisibility(isSelfUser() ? View.VISIBLE : View.GONE);
    }

    /**
     * Wires the parts that depend only on whose profile this is. It runs once at construction, so
     * these labels and listeners reflect the initial userData. On the own profile the fans and
     * following counts open their lists, and a tap on a prompt label forwards to its number's
     * click.
     */
    private void updateModeViews() {
        if (isSelfUser()) {
            medalTitle.setText("我的勋章");
            editUserIcon.setVisibility(View.VISIBLE);
            vipRightText.setVisibility(View.VISIBLE);
            vipRightHolder.setVisibility(View.INVISIBLE); // 保留位置
            followTopButton.setVisibility(View.GONE);
            followTitleButton.setVisibility(View.GONE);
            chatText.setVisibility(View.GONE);
            fansNum.setOnClickListener(view -> {
                if (getActivity() != null) {
                    UserFansActivity.start(getActivity());
                }
            });
            fansPrompt.setOnClickListener(view -> {
                if (fansNum != null) {
                    fansNum.performClick();
                }
            });
            attentionNum.setOnClickListener(view -> {
                if (getActivity() != null) {
                    UserAttentionActivity.start(getActivity());
                }
            });
            attentionPrompt.setOnClickListener(view -> {
                if (attentionNum != null) {
                    attentionNum.performClick();
                }
            });
        } else {
            medalTitle.setText("他的勋章");
            editUserIcon.setVisibility(View.GONE);
            vipRightText.setVisibility(View.GONE);
            vipRightHolder.setVisibility(View.GONE);
            followTopButton.setVisibility(View.VISIBLE);
            followTitleButton.setVisibility(View.VISIBLE);
            followTopButton.convert(userData.getSuid());
            followTitleButton.convert(userData.getSuid());
            chatText.setVisibility(View.VISIBLE);
            chatText.setOnClickListener(new ChatClickListener());
        }
    }

    /**
     * Asks the login session on every call instead of caching, so the answer follows userData
     * after a refetch.
     */
    private boolean isSelfUser() {
        return WallpaperLoginUtils.getInstance().isCurrentUser(userData);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(@IdRes int resId) {
        return (T) (activityRef.get().findViewById(resId));
    }

    /*********************************************************
     *
     * 监听器
     *
     ********************************************************/

    private final View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by both follow buttons: FollowManager performs the action, and its onStart
            // callback puts both buttons into loading together.
            if (followTopButton != null && followTitleButton != null && userData != null) {
                FollowManager.getInstance().clickAction(getActivity(), 101, userData.getSuid(), new IFollowListener() {
                    @Override
                    public void onStart() {
                        if (followTopButton != null && followTitleButton != null) {
                            followTopButton.showLoadingView();
                            followTitleButton.showLoadingView();
                        }
                    }
                });
            }
        }
    };

    /**
     * Maps the scroll position to a fade fraction alpha. totalScrollRange leaves out the toolbar,
     * so alpha reaches 1 when only the toolbar remains. E.g. a scroll range of 900 with
     * toolbarHeight 300 gives 600, and an offset of -150 gives alpha 0.25.
     */
    private final AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (getActivity() == null)
                return;

            if (backButton == null || titleName == null || editUserIcon == null || followTitleButton == null || toolbarBkg == null) {
                return;
            }

            float alpha;
            int totalScrollRange = appBarLayout.getTotalScrollRange() - toolbarHeight;

            // AppBarLayout reports offsets from 0 downward, so the absolute value is the distance
            // collapsed.
            verticalOffset = Math.abs(verticalOffset);
            if (verticalOffset >= totalScrollRange) {
                alpha = 1f;
            } else if (verticalOffset == 0) {
                alpha = 0f;
            } else {
                alpha = verticalOffset * 1.0f / totalScrollRange;
                // The status bar mode flips at half the range, and is checked only while the
                // offset lies strictly between the ends. statusBarLight takes the light-mode
                // result directly and the negated dark-mode result, so a call that reports failure
                // is tried again on the next event.
                int threshold = totalScrollRange / 2;
                if (verticalOffset > threshold) { // 超过一半，顶部文字区域变黑
                    if (!statusBarLight) {
                        statusBarLight = StatusBarUtils.setStatusBarLightMode(getActivity());
                    }
                } else { // 低于一半，顶部文字区域变白
                    if (statusBarLight) {
                        statusBarLight = !StatusBarUtils.setStatusBarDarkMode(getActivity());
                    }
                }
            }

            //设置标题背景透明
            titleName.setAlpha(alpha);
            toolbarBkg.setAlpha(alpha);

            // A fresh drawable is tinted on every event, and mutate keeps the tint off other users
            // of the same resource. The tint colour comes from ColorUtils.computeColor given
            // white, the gray and alpha.
            Drawable grayDrawable = ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.wallpaperdd_btn_back_to_main_user_detail);
            if (grayDrawable != null) {
                int endColor = Color.rgb(0x99, 0x9d, 0xa7);
                int finalColor = ColorUtils.computeColor(Color.WHITE, endColor, alpha);
                Drawable backDrawable = DrawableUtils.setDrawableTintColor(grayDrawable.mutate(), finalColor);
                backButton.setImageDrawable(backDrawable);
            }

            // The edit icon is re-tinted only while visible, which is only on the own profile.
            if (editUserIcon.getVisibility() == View.VISIBLE) {
                Drawable editIconDrawable = ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.wallpaperdd_icon_user_detail_edit);
                if (editIconDrawable != null) {
                    int endColor = Color.rgb(0x99, 0x9d, 0xa7);
                    int finalColor = ColorUtils.computeColor(Color.WHITE, endColor, alpha);
                    Drawable editDrawable = DrawableUtils.setDrawableTintColor(editIconDrawable.mutate(), finalColor);
                    editUserIcon.setImageDrawable(editDrawable);
                }
            }

            // The title follow button fades in over the last third of the range. With a range of
            // 600, alphaRange is 200 and the threshold 400, so offset 500 gives alpha 0.5 and
            // enables it. Below 400 the computed alpha is negative and the button is disabled, so
            // it cannot be tapped while hidden.
            if (!isSelfUser()) {
                int alphaRange = totalScrollRange / 3;
                int rangeThreshold = alphaRange * 2;
                float btnAlpha = (verticalOffset - rangeThreshold) * 1f / alphaRange;
                followTitleButton.setAlpha(btnAlpha);
                followTitleButton.setEnabled(verticalOffset >= rangeThreshold);
            }
        }
    };

    /**
     * Opens a one-to-one chat with the shown user after logging a statistics event; it returns
     * early when CommonUtils.isFastClick reports a rapid repeat.
     */
    private class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (CommonUtils.isFastClick()) {
                return;
            }

            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_USER_DETAIL_CHAT_CLICK");
            ChatHelper.getInstance().chatC2C(getActivity(), userData.getSuid(), userData.getName(), userData.getPicurl());
        }
    }

    /**
     * An index inside the worn list shows that medal's detail dialog. Any index past the end opens
     * the medal editing page instead, e.g. the add icon in slot 2 when one medal is worn, since 1
     * < 1 fails.
     */
    private class MedalClickListener implements View.OnClickListener {
        private int medalIndex = 0;

        public MedalClickListener(int index) {
            medalIndex = index;
        }

        @Override
        public void onClick(View view) {
            Activity activity = getActivity();
            if (userData != null && activity != null) {
                List<MedalData> wearMedalList = userData.getWearMedalList();
                if (wearMedalList != null && medalIndex < wearMedalList.size()) {
                    MedalData medalData = wearMedalList.get(medalIndex);
                    MedalDetailDialog.Builder builder = new MedalDetailDialog.Builder(activity);
                    builder.setMedalData(medalData)
                            .show();
                } else {
                    //前往用户勋章编辑页
                    UserMedalActivity.start(activity);
                }
            }
        }
    }
}
