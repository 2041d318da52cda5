/*
 * Shows a membership interstitial to non-members during their first week after first opening the
 * app, at most once per day. canShow checks membership, the "vip_initial_icon" config, the
 * first-open time and the last display time. show stores the current time as the last display time
 * before opening the dialog, which is what enforces the daily limit.
 */
package com.soldaren.wallpaper.view.dialog.main;

import android.app.Activity;
import android.content.DialogInterface;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.ui.vip.VipActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.dialog.CommonInterstitialDialog;

public class VipDialogImpl implements DialogQueueManage.IDialogListener {
  private CommonInterstitialDialog vipDialog;

  @Override
  public boolean canShow() {
    WallpaperLoginUtils wallpaperLoginUtils = WallpaperLoginUtils.getInstance();
    if (wallpaperLoginUtils.isVip()) {
      // 已经是 VIP
      return false;
    }
    String vipInitialIcon = ServerConfig.getString("vip_initial_icon", "");
    if (StringUtils.isEmpty(vipInitialIcon)) {
      // 开关未打开
      return false;
    }
    long curTime = System.currentTimeMillis();
    long firstOpenAppTime = AppDepend.Ins.provideDataManager().getFirstOpenAppTimeForAllVersion();
    // The window is 7 days, or 604,800,000 ms, measured from the first-open time kept across
    // versions.
    if (curTime - firstOpenAppTime > 7L * 24 * 60 * 60 * 1000) {
      // 安装大于7天
      return false;
    }
    long lastShowTime = AppDepend.Ins.provideDataManager().getLastVipDialogShowTime();
    // 距离上次展示大于1天
    return (curTime - lastShowTime > 1L * 24 * 60 * 60 * 1000);
  }

  @Override
  public void dismiss() {
    if (vipDialog != null && vipDialog.isShowing()) {
      vipDialog.dismiss();
    }
  }

  @Override
  public void show(final Activity activity, final DialogInterface.OnDismissListener listener) {
    if (ActivityUtils.isDestroy(activity)) {
      return;
    }
    AppDepend.Ins.provideDataManager().setLastVipDialogShowTime(System.currentTimeMillis());
    vipDialog = new CommonInterstitialDialog.Builder(activity)
        .icon(ServerConfig.getString("vip_initial_icon", ""))
        .setOnDismissListener(listener)
        .setOnDialogClickListener(new CommonInterstitialDialog.OnDialogClickListener() {
          @Override
          public void onClick() {
            // Tapping the dialog opens the membership screen with a source label; closing does
            // nothing extra.
            VipActivity.start(activity, "会员插屏");
          }

          @Override
          public void onClose() {

          }
        })
        .show();
  }
}
