package com.soldaren.wallpaper.ui.share;

import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.UserData;

/**
 * 分享item点击监听器
 */
public interface OnShareItemClickListener {
    // 点击头像
    void onUserIconClick(UserData userData);
    // 点击用户
    void onUserClick(UserData userData);
    // 点击圈子列表
    void onCirclesClick(CirclesData circlesData);
    // 关闭dialog
    void dismiss();
}
