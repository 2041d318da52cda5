/*
 * Turns a task ID string into navigation: each recognised ID opens a screen, a dialog or a main
 * tab from the given activity, and some IDs read a JSON payload from extra. After the switch the
 * calling activity is finished when isFinish is set and the caller is not MainActivity. Tab
 * switches on a live MainActivity return early, so the caller stays open. IDs with no case of
 * their own, such as 1016 and 1022, open nothing but still reach the finish step.
 */
package com.soldaren.wallpaper.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.promotions.PromotionsData;
import com.soldaren.wallpaper.model.topic.TopicCollData;
import com.soldaren.wallpaper.ui.AeTemplateActivity;
import com.soldaren.wallpaper.ui.album.AlbumActivity;
import com.soldaren.wallpaper.ui.category.CategoryActivity;
import com.soldaren.wallpaper.ui.circles.CirclesActivity;
import com.soldaren.wallpaper.ui.coin.goods.CoinShopActivity;
import com.soldaren.wallpaper.ui.coin.goods.VipGoodsActivity;
import com.soldaren.wallpaper.ui.coin.invite.InviteCodeActivity;
import com.soldaren.wallpaper.ui.coin.recharge.RechargeActivity;
import com.soldaren.wallpaper.ui.coin.task.CoinTaskActivity;
import com.soldaren.wallpaper.ui.level.view.UserSignDialog;
import com.soldaren.wallpaper.ui.main.CommunityHomeFragment;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.ui.main.VideoHomeFragment;
import com.soldaren.wallpaper.ui.medal.UserMedalActivity;
import com.soldaren.wallpaper.ui.original.OriginActivity;
import com.soldaren.wallpaper.ui.promotions.PromotionsActivity;
import com.soldaren.wallpaper.ui.search.SearchActivity;
import com.soldaren.wallpaper.ui.setting.SettingsActivity;
import com.soldaren.wallpaper.ui.topic.TopicCollActivity;
import com.soldaren.wallpaper.ui.topic.TopicDetailActivity;
import com.soldaren.wallpaper.ui.upload.UploadEntranceActivity;
import com.soldaren.wallpaper.ui.vip.VipActivity;
import com.soldaren.wallpaper.user.UserDetailActivity;
import com.soldaren.wallpaper.user.UserEditInfoActivity;
import com.soldaren.wallpaper.user.UserFansActivity;
import com.soldaren.wallpaper.user.UserPraiseActivity;
import com.soldaren.wallpaper.video.WPPluginInstall;

/**
 * Stateless; every entry point is static.
 */
public class TaskHelper {

    /**
     * Shortcut for IDs that need no payload; extra is empty, so the JSON-based cases take their
     * no-data branch.
     */
    public static void handleTask(Activity activity, String taskID, boolean isFinish) {
        handleTask(activity, taskID, "", isFinish);
    }

    public static void handleTask(Activity activity, String taskID, String extra, boolean isFinish) {
        // A destroyed activity can neither start screens nor be finished, so the call is ignored.
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }

        switch (taskID) {
            case "1001":
                UserEditInfoActivity.startForResult(activity, WallpaperLoginUtils.getInstance().getUserData());
                break;

            case "1002":
                // The install is requested only when the plugin is missing; if it is already
                // installed, the case does nothing.
                if (!WPPluginInstall.getInstance().isPluginInstall()) {
                    WPPluginInstall.getInstance().requestInstall(false);
                }
                break;

            case "1003":
                UploadEntranceActivity.start(activity, null, true);
                break;

            case "1008":
                TopicCollActivity.start(activity);
                break;

            case "1004":
                SettingsActivity.start(activity);
                break;

            case "1010":
                SearchActivity.start(activity);
                break;

            case "1011":
                CategoryActivity.start(activity);
                break;

            case "1012":
                AlbumActivity.start(activity);
                break;

            case "1013":
                AeTemplateActivity.start(activity);
                break;

            case "1009":
                OriginActivity.start(activity);
                break;

            case "1015":
                RouterManger.userLevelDetail(activity);
            break;

            case "1017":
                InviteCodeActivity.start(activity);
                break;

            case "1019":
                // The sign dialog needs a support FragmentManager, so other activity types
                // silently skip it.
                if (activity instanceof FragmentActivity) {
                    UserSignDialog.newInstance().show(((FragmentActivity) activity).getSupportFragmentManager());
                }
                break;
            case "1018":
                UserDetailActivity.start(activity, WallpaperLoginUtils.getInstance().getUserData());
                break;
            case "1020":
                UserFansActivity.start(activity);
                break;
            case "1021":
                UserPraiseActivity.start(activity);
                break;

            case "1005":
                // MainActivity is started first. When getInstance() returns an instance, bottom
                // tab 1 is selected, and if that returns the video fragment its hot list tab is
                // shown; the method then returns without finishing the caller. With no instance
                // the case breaks, and the caller may be finished.
                MainActivity.start(activity, null);
                if (MainActivity.getInstance() != null) {
                    Fragment fragment = MainActivity.getInstance().changeBottom(1);
                    if (fragment instanceof VideoHomeFragment) {
                        ((VideoHomeFragment) fragment).changeTab(PageListIds.LID_VIDEO_LIST_HOT);
                    }
                    return;
                }
                break;

            case "1014":
                // Same pattern as 1005, using tab 3 and no inner tab change.
                MainActivity.start(activity, null);
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().changeBottom(3);
                    return;
                }
                break;

            case "1006":
                MainActivity.start(activity, null);
                if (MainActivity.getInstance() != null) {
                    // If tab 4 returns anything other than CommunityHomeFragment, the inner tab
                    // change is skipped.
                    Fragment fragment = MainActivity.getInstance().changeBottom(4);
                    if (fragment instanceof CommunityHomeFragment) {
                        ((CommunityHomeFragment) fragment).changeTab(PageListIds.LID_POST_LIST_HOT);
                    }
                    return;
                }
                break;

            case "1007":
                MainActivity.start(activity, null);
                if (MainActivity.getInstance() != null) {
                    // Tab 5, following the 1005 pattern.
                    MainActivity.getInstance().changeBottom(5);
                    return;
                }
                break;

            case "1023":
                // extra must hold TopicCollData JSON; an empty or unparseable payload opens
                // nothing, but the finish step still runs.
                if (!StringUtils.isEmpty(extra)) {
                    TopicCollData collData = GsonUtils.jsonToBean(extra, TopicCollData.class);
                    if (collData != null) {
                        TopicDetailActivity.start(activity, collData.getId(), collData.getName(), 106);
                    }
                }
                break;

            case "1024":
                CoinShopActivity.start(activity);
                break;

            case "1025":
                CoinTaskActivity.start(activity);
                break;

            case "1026":
                UserMedalActivity.start(activity);
                break;

            case "1027":
                RechargeActivity.start(activity);
                break;

            case "1028":
                if (!StringUtils.isEmpty(extra)) {
                    // Same rule as 1023, with a CirclesData payload routed through RouterManger.
                    CirclesData circlesData = GsonUtils.jsonToBean(extra, CirclesData.class);
                    if (circlesData != null) {
                        RouterManger.circlesGroup(activity, circlesData);
                    }
                }
                break;
            case "1029":
                CirclesActivity.start(activity, false);
                break;

            case "1030":
                if (!StringUtils.isEmpty(extra)) {
                    // Unlike 1023 and 1028, a missing or unparseable payload falls back to the
                    // general promotions screen instead of doing nothing.
                    PromotionsData promotionsData = GsonUtils.jsonToBean(extra, PromotionsData.class);
                    if (promotionsData != null) {
                        PromotionsActivity.start(activity, promotionsData.getId(), false);
                    } else {
                        PromotionsActivity.start(activity);
                    }
                } else {
                    PromotionsActivity.start(activity);
                }

                break;

            case "1031":
                VipActivity.start(activity, "");
                break;

            case "1032":
                VipGoodsActivity.start(activity);
                break;

            case "1033":
                if (!StringUtils.isEmpty(extra)) {
                    // When extra is present it is the value passed to jumpToQQ2; otherwise a fixed
                    // fallback value is passed.
                    JumpAppUtils.jumpToQQ2(activity, extra);
                } else {
                    JumpAppUtils.jumpToQQ2(activity, "123456789");
                }
                break;

            // These IDs are treated like unknown ones: nothing opens.
            case "1016":
            case "1022":
            default:
                break;
        }

        // Finishing is skipped for MainActivity, so a task never closes the main screen, and it is
        // also skipped when isFinish is false.
        if (!(activity instanceof MainActivity) && isFinish) {
            activity.finish();
        }
    }
}
