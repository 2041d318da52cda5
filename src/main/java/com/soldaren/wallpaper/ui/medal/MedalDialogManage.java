/*
 * Shows the dialog for medals the current user has newly obtained. It then reports each shown
 * medal to the data manager and clears the newly-got list on the stored medal data, so those
 * medals are not shown again. Two entry points feed the same list-based showMedalDialog. One shows
 * the stored new medals as they are; the other swaps them for matching obtained entries from
 * freshly loaded medal-wall data. Reporting and clearing happen only when a dialog was actually
 * shown.
 */
package com.soldaren.wallpaper.ui.medal;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.medal.MedalDetailData;
import com.soldaren.wallpaper.model.medal.MedalListData;
import com.soldaren.wallpaper.model.medal.UserMedalData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得勋章的弹窗：当前用户新获得的勋章（new_got_medals）展示一次后告知服务端并从本地清除
 */
public class MedalDialogManage {

    /**
     * 展示当前用户新获得的勋章
     */
    public static void showMedalDialog(Activity activity) {
        UserMedalData medalData = getUserMedalData();
        if (medalData != null && showMedalDialog(activity, medalData.getNewGotMedalList())) {
            markShown(medalData);
        }
    }

    /**
     * 勋章墙数据到达时展示新获得的勋章，用勋章墙中的最新数据（必须已获得）
     */
    public static void showMedalDialog(Activity activity, MedalDetailData detailData) {
        UserMedalData medalData = getUserMedalData();
        if (medalData == null || detailData == null || ListUtils.isEmpty(medalData.getNewGotMedalList())
                || ListUtils.isEmpty(detailData.getMedalList())) {
            return;
        }
        // Matching is by id across every group. A new medal is kept only if the wall marks it as
        // got, and an id found in two groups is added twice.
        List<MedalData> gotList = new ArrayList<>();
        for (MedalData newMedal : medalData.getNewGotMedalList()) {
            for (MedalListData group : detailData.getMedalList()) {
                if (newMedal == null || group == null || group.getMedalList() == null) {
                    continue;
                }
                for (MedalData medal : group.getMedalList()) {
                    if (medal != null && medal.isGot() && medal.getId() == newMedal.getId()) {
                        gotList.add(medal);
                    }
                }
            }
        }
        // An empty gotList makes this call return false, so nothing is reported and the new-medal
        // list is kept for a later attempt.
        if (showMedalDialog(activity, gotList)) {
            markShown(medalData);
        }
    }

    /**
     * 展示一组勋章
     *
     * @return 是否已展示
     */
    public static boolean showMedalDialog(Activity activity, List<MedalData> medalList) {
        // Requires a non-empty list and a FragmentActivity that is not destroyed, because the
        // dialog is shown through its support fragment manager.
        if (ListUtils.isEmpty(medalList) || !(activity instanceof FragmentActivity) || ActivityUtils.isDestroy(activity)) {
            return false;
        }
        MedalShowDialog.newInstance(medalList, 0).show(((FragmentActivity) activity).getSupportFragmentManager());
        return true;
    }

    private static UserMedalData getUserMedalData() {
        UserData userData = WallpaperLoginUtils.getInstance().getUserData();
        return userData == null ? null : userData.getUserMedalData();
    }

    /**
     * 新勋章已展示：逐个上报，并清除本地记录，之后不再弹出
     */
    private static void markShown(UserMedalData medalData) {
        List<MedalData> shown = medalData.getNewGotMedalList();
        if (shown != null) {
            for (MedalData medal : shown) {
                if (medal != null) {
                    // Each report is enqueued with a null callback, so its result is not handled.
                    // The local list is cleared in any case.
                    AppDepend.Ins.provideDataManager().logGetMedal(medal.getId()).enqueue(null);
                }
            }
        }
        medalData.setNewGotMedalList(null);
    }
}
