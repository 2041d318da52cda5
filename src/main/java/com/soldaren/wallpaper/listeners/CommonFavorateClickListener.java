/*
 * Toggles a post's collected state: if CollectManager.POST already holds the post id, it is
 * removed; otherwise it is added. Both calls pass true, and a short toast reports which happened.
 * A null post does nothing.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;

import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.PostData;

/**
 * 收藏或取消收藏帖子（同步到云端收藏）
 */
public class CommonFavorateClickListener implements IFavorateClickListener {
    @Override
    public void onFavorateClick(Activity activity, int position, PostData data) {
        if (data == null) {
            return;
        }
        if (CollectManager.POST.contains(data.getId())) {
            CollectManager.POST.remove(data.getId(), true);
            ToastUtils.showShort("已取消收藏");
        } else {
            CollectManager.POST.add(data, true);
            ToastUtils.showShort("收藏成功");
        }
    }
}
