/*
 * Decides when to prompt for an update of the helper plugin, and shows a non-cancelable prompt
 * whose confirm button installs the plugin from bundled assets. canShow reads server config and
 * counters from the data manager, and show writes those counters back, so each display counts
 * toward the interval and show limits. The caller's dismiss listener is wrapped because
 * DDAlertDialog has its own listener type.
 */
package com.soldaren.wallpaper.view.dialog.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;

import com.soldaren.common.log.DDLog;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.video.PluginHelper;
import com.soldaren.wallpaper.video.WPPluginInstall;

public class PluginUpdateDialogImpl implements DialogQueueManage.IDialogListener {
  private static final String logTag = "PluginUpdateDialogImpl";
  private DDAlertDialog updateDialog;

  @Override
  public boolean canShow() {
    // A missing "wpplugin_update_enable" key defaults to 0, so the prompt stays off unless the
    // server turns it on.
    if (ServerConfig.getInt("wpplugin_update_enable", 0) == 0) {
      DDLog.d(logTag, "小助手配置不升级");
      return false;
    }
    if (!PluginHelper.checkPluginIsNeedUpdate()) {
      DDLog.d(logTag, "小助手未安装/已是最新版");
      return false;
    }

    int updateIntervalTime = ServerConfig.getInt("wpplugin_update_interval_time", 6);
    long lastTime = AppDepend.Ins.provideDataManager().getLastPluginUpdateTime();
    // The interval is in hours: the default 6 gives 6*60*60*1000 = 21,600,000 ms. A stored time of
    // 0 or less skips this check, so the first prompt is not delayed.
    if (lastTime > 0 && System.currentTimeMillis() - lastTime < updateIntervalTime * 60 * 60 * 1000L) {
      DDLog.d(logTag, "小助手升级间隔时间太短 配置间隔时长: "+updateIntervalTime);
      return false;
    }

    // A stored plugin code below the constant that show writes resets the show count to 0, so the
    // count starts over until show has stored that constant.
    if (6002150 > AppDepend.Ins.provideDataManager().getUpdatePluginCode()) {
      AppDepend.Ins.provideDataManager().setPluginUpdateShowCount(0);
      DDLog.d(logTag, "小助手升级重置展示、取消次数");
    }

    int maxShowCount = ServerConfig.getInt("wpplugin_update_show_count", 3);
    int showCount = AppDepend.Ins.provideDataManager().getPluginUpdateShowCount();
    // With the default limit of 3, counts 0, 1 and 2 allow the prompt; the third display raises
    // the count to 3 and blocks later checks.
    if (showCount >= maxShowCount) {
      DDLog.d(logTag, "小助手升级弹框展示次数已满，不再提示升级");
      return false;
    }
    return true;
  }

  @Override
  public void dismiss() {
    if (updateDialog != null && updateDialog.isShowing()) {
      updateDialog.dismiss();
    }
  }

  @Override
  public void show(final Activity activity, final DialogInterface.OnDismissListener listener) {
    if (ActivityUtils.isDestroy(activity)) {
      return;
    }

    int showCount = AppDepend.Ins.provideDataManager().getPluginUpdateShowCount();
    showCount++;
    DDLog.d(logTag, "小助手升级 已展示次数: " + showCount);

    // Time, count and code are saved before the dialog is built, so they hold even if the user
    // never answers it.
    AppDepend.Ins.provideDataManager().setPluginUpdateTime(System.currentTimeMillis());
    AppDepend.Ins.provideDataManager().setPluginUpdateShowCount(showCount);
    AppDepend.Ins.provideDataManager().setUpdatePluginCode(6002150);

    UmengEvent.logPluginUpdate("dialog_show");
    updateDialog = new DDAlertDialog.Builder(activity)
            .setTitle("温馨提示")
            .setMessage("多多桌面小助手升级了！体验更好，快去使用吧。")
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setLeftButton("以后再说", new DDAlertDialog.OnClickListener() {
              @Override
              public void onClick(DDAlertDialog dialog) {
                dialog.dismiss();
                UmengEvent.logPluginUpdate("dialog_cancel");
              }
            })
            .setRightButtonTextColor(ContextCompat.getColor(activity, R.color.common_theme_color))
            .setRightButton("现在升级", new DDAlertDialog.OnClickListener() {
              @Override
              public void onClick(DDAlertDialog dialog) {
                dialog.dismiss();
                UmengEvent.logPluginUpdate("dialog_confirm");

                WPPluginInstall.getInstance().installFromAssets();
              }
            })
            .setOnDismissListener(new DDAlertDialog.OnDismissListener() {
              @Override
              public void onDismiss(DDAlertDialog dialog) {
                if (listener != null) {
                  listener.onDismiss(dialog);
                }
              }
            })
            .show();
  }
}
