/*
 * Singleton read-only view of the logged-in user. Every call delegates to WallpaperLoginUtils'
 * singleton at that moment, so nothing is cached here. Name, coin count and worn avatar are read
 * through UserData, while the worn skin comes from a separate WallpaperLoginUtils call.
 */
package com.soldaren.commonres.userinfo;

import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 当前登录用户信息的只读入口，数据来自壁纸的登录模块
 */
public class UserInfoMgr {
    private static final UserInfoMgr INSTANCE = new UserInfoMgr();

    private UserInfoMgr() {
    }

    public static UserInfoMgr getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return WallpaperLoginUtils.getInstance().isLogin();
    }

    public boolean isVip() {
        return WallpaperLoginUtils.getInstance().isVip();
    }

    /**
     * 未登录时为null
     */
    public UserData getUserData() {
        return WallpaperLoginUtils.getInstance().getUserData();
    }

    public String getUserName() {
        UserData userData = getUserData();
        // Null when no user data is available.
        return userData == null ? null : userData.getName();
    }

    /**
     * 金币数量，未登录时为null
     */
    public String getCoinCount() {
        UserData userData = getUserData();
        return userData == null ? null : userData.getCoinCount();
    }

    /**
     * 正在佩戴的头像挂件的商品id，没有时为null
     */
    public String getWearAvatarId() {
        UserData userData = getUserData();
        // Each step is null-checked, so both a missing user and no worn item give null.
        OrderData order = userData == null ? null : userData.getWearAvatarData();
        return order == null ? null : order.getGoodsId();
    }

    /**
     * 正在使用的皮肤的商品id，没有时为null
     */
    public String getWearSkinId() {
        // Read from WallpaperLoginUtils directly instead of from UserData, so it does not depend
        // on getUserData returning a value.
        OrderData order = WallpaperLoginUtils.getInstance().getWearThemeData();
        return order == null ? null : order.getGoodsId();
    }
}
