/*
 * Applies and removes the user's worn theme skin. init points SkinManager at the external skins
 * directory and registers SkinDataFactory for default data. loadSkin(Activity, orderId) asks the
 * server to wear the order unless it is already the worn one, then hands off to loadSkin(boolean).
 * That method uses the local package when SkinUtils validates it and otherwise starts a download
 * whose SkinDownloadLogListener applies the skin after parsing. restoreToDefaultSkin cancels the
 * decoration on the server and only then reverts SkinManager to the default skin.
 */
package com.soldaren.wallpaper.skin;

import android.app.Activity;

import com.soldaren.common.log.DDLog;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinDownloadTask;
import com.soldaren.common.skin.SkinException;
import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.skin.utils.SkinUtils;
import com.soldaren.common.utils.SimpleLoadingUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalFileDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

public class SkinHelper {
    private final static String LOG_TAG = "SkinHelper";


    public SkinHelper() {

    }

    public static void init() {
        // Skin packages are kept under the SKINS external directory supplied by DirManager.
        SkinManager.getInstance().setSkinPath(DirManager.getInstance().getExternalFileDir(EExternalFileDir.SKINS));
        SkinManager.getInstance().setSkinDataFactory(new SkinDataFactory());
    }

    // 使用皮肤
    public static void loadSkin(Activity activity, final String orderId) {
        OrderData order = WallpaperLoginUtils.getInstance().getWearThemeData();
        // If this order is already the worn theme, no server call is made and the skin is loaded
        // without a success toast.
        if (order != null && StringUtils.equals(order.getOrderId(), orderId)) {
            loadSkin(false);
        } else {
            // The loading indicator is dismissed in both the success and the failure callback.
            SimpleLoadingUtils.show(activity, "加载中...");
            AppDepend.Ins.provideDataManager().wearDecoration(orderId, false).enqueue(new HttpCallback<String>() {
                @Override
                public void onSuccess(ApiResponse<String> data) {
                    SimpleLoadingUtils.dismiss();
                    // loadSkin(true) rereads the worn theme from WallpaperLoginUtils instead of
                    // using orderId, and shows a toast when the switch succeeds.
                    SkinHelper.loadSkin(true);
                }

                @Override
                public void onFail(String msg, int errorCode) {
                    SimpleLoadingUtils.dismiss();
                    // The server message is shown when present, otherwise a generic failure text.
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.showShort(msg);
                    } else {
                        ToastUtils.showShort("使用失败");
                    }
                }
            });
        }

    }

    // 恢复默认皮肤
    public static void restoreToDefaultSkin() {

        OrderData order = WallpaperLoginUtils.getInstance().getWearThemeData();
        // With no worn theme there is nothing to cancel, so no request is sent.
        if (order == null) {
            return;
        }

        // The local skin reverts only after the server confirms; on failure the current skin stays
        // and a toast is shown.
        AppDepend.Ins.provideDataManager().cancelDecoration(String.valueOf(2002)).enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> data) {
                SkinManager.getInstance().restoreToDefaultSkin();
            }

            @Override
            public void onFail(String msg, int errorCode) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.showShort(msg);
                } else {
                    ToastUtils.showShort("操作失败");
                }
            }
        });
    }

    // 使用皮肤
    public static void loadSkin(boolean isShowToast) {

        OrderData order = WallpaperLoginUtils.getInstance().getWearThemeData();

        // Returns quietly when no theme is worn, its goods id is empty or the order reports
        // expiry, so expired themes are neither loaded nor downloaded.
        if (order == null || StringUtils.isEmpty(order.getGoodsId()) || order.isExpireTimestamp()) {
            return;
        }

        UmengEvent.logLoadThemeSkin(order.getGoodsId(), order.getName());

        // The local package path is derived from the goods id alone.
        String filePath = SkinUtils.getSkinPath(order.getGoodsId());

        SkinData checkData = null;

        try {
            // A SkinException leaves checkData null after logging its code and message, so it
            // falls through to the download branch just like a failed check.
            checkData = SkinUtils.checkSkinSafe(filePath);
        } catch (SkinException e) {
            DDLog.e(LOG_TAG, e.getMessage());
            UmengEvent.logLoadThemeSkinException(e.getCode(), e.getMessage(), e.getMessage() + order.getGoodsId());
        }

        if (checkData != null) {
            SkinManager.getInstance().loadSKin(filePath);
            if (isShowToast) {
                ToastUtils.showShort("切换成功");
            }
        } else {
            // 本地皮肤校验不通过时重新下载，解析完成后自动切换皮肤
            SkinDownloadTask task = new SkinDownloadTask(order.getContent(), order.getGoodsId());
            task.setDownloadListener(new SkinDownloadLogListener(isShowToast));
            task.start();
        }
    }
}
