/*
 * Reminds a member whose membership will soon end to renew it, through an interstitial that opens
 * the membership screen. canShow passes only for a non-permanent, non-auto-renewing member who has
 * a positive end date, a configured icon, no display within the configured interval and an end
 * time close ahead. show records the display time, which feeds the interval check, and each action
 * logs a statistics event.
 */
package com.soldaren.wallpaper.view.dialog.main;

import android.app.Activity;
import android.content.DialogInterface;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.model.vip.VipInfoData;
import com.soldaren.wallpaper.ui.vip.VipActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.dialog.CommonInterstitialDialog;

public class VipRenewDialogImpl implements DialogQueueManage.IDialogListener {
  private CommonInterstitialDialog renewDialog;

  @Override
  public boolean canShow() {
    // The switch defaults to 1, so the reminder is on unless the server sets it to 0.
    boolean openSwitch = ServerConfig.getInt("vip_renew_initial_enabled", 1) != 0;
    if (!openSwitch) {
      return false;
    }
    VipInfoData vipInfoData = WallpaperLoginUtils.getInstance().getVipInfoData();
    if (vipInfoData == null || vipInfoData.getEnd_date() <= 0
        || !vipInfoData.isVip()
        || vipInfoData.isForever()
        || vipInfoData.isRenew()) {
      // vip 到期时间小于等于 0, 不是 vip, 永久 vip, 自动续费
      return false;
    }
    String vipRenewInitialIcon = ServerConfig.getString("vip_renew_initial_icon",
        "http://cdn.example/wpres/interstitial_msg/vip/vip_will_expire.png");
    if (StringUtils.isEmpty(vipRenewInitialIcon)) {
      return false;
    }
    long curTime = System.currentTimeMillis();
    long lastShowTime = AppDepend.Ins.provideDataManager().getLastVipRenewDialogShowTime();
    int renewInitialInterval = ServerConfig.getInt("vip_renew_initial_interval", 2);
    // The interval is in days, 2 by default, which is 172,800,000 ms; a stored time of 0 or less
    // skips this check.
    if (lastShowTime > 0 && (curTime - lastShowTime < renewInitialInterval * 24L * 60 * 60 * 1000)) {
      return false;
    }
    long vipEndTime = vipInfoData.getEnd_date();
    // End date and current time are subtracted directly, so the end date is in epoch milliseconds;
    // a past end date gives a negative value and fails.
    long leftLimitTime = vipEndTime - curTime;
    int renewBefore = ServerConfig.getInt("vip_renew_initial_before", 5);
    // With the default 5 days (432,000,000 ms), an end date 3 days away (259,200,000 ms) passes
    // and one 6 days away does not.
    return leftLimitTime > 0 && leftLimitTime < renewBefore * 24L * 60 * 60 * 1000;
  }

  @Override
  public void dismiss() {
    if (renewDialog != null && renewDialog.isShowing()) {
      renewDialog.dismiss();
    }
  }

  @Override
  public void show(final Activity activity, final DialogInterface.OnDismissListener listener) {
    if (ActivityUtils.isDestroy(activity)) {
      return;
    }
    logVipRenewEvent("展示");
    AppDepend.Ins.provideDataManager().setLastVipRenewDialogShowTime(System.currentTimeMillis());
    renewDialog = new CommonInterstitialDialog.Builder(activity)
        .icon(ServerConfig.getString("vip_renew_initial_icon", ""))
        .setOnDismissListener(listener)
        .setOnDialogClickListener(new CommonInterstitialDialog.OnDialogClickListener() {
          @Override
          public void onClick() {
            VipActivity.start(activity, "会员续费插屏");
            logVipRenewEvent("点击插屏");
          }

          @Override
          public void onClose() {
            logVipRenewEvent("点击关闭");
          }
        })
        .show();
  }

  private void logVipRenewEvent(String event) {
    StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_VIP_RENEW_INITIAL_DIALOG", event);
  }
}
