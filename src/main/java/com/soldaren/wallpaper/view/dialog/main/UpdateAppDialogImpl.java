/*
 * Prompts the user to download a newer app version named by server config, and starts the download
 * from the confirm button. canShow builds the candidate version from a resource prefix plus the
 * "update_version" value and compares it with the installed version through compareVersions. show
 * only builds the dialog and wraps the caller's dismiss listener in DDAlertDialog's listener type.
 */
package com.soldaren.wallpaper.view.dialog.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.DownloadAppTask;

/**
 * App update prompt, shown when the server version is newer than the installed one and an update URL
 * is set.
 */
public class UpdateAppDialogImpl implements DialogQueueManage.IDialogListener {
  private DDAlertDialog updateDialog;

  @Override
  public boolean canShow() {
    String updateVersion = ServerConfig.getString("update_version", "");
    if (StringUtils.isEmpty(updateVersion)) {
      return false;
    }
    String updateUrl = ServerConfig.getString("update_url", "");
    // Any leading non-digit characters, including a non-numeric prefix, are removed again by
    // compareVersions before parts are compared.
    String version = BaseApplication.getContext().getResources().getString(R.string.app_version_prefix) + updateVersion;
    // Version parts are compared as numbers, so "1.10" is newer than "1.9".
    return compareVersions(version, CommonUtils.getVersion()) > 0
        && !StringUtils.isEmpty(updateUrl);
  }

  /**
   * Returns a positive, zero or negative value as a sorts after, equal to or before b. Leading
   * non-digits are stripped, the rest is split on runs of non-digits, and each part loses its
   * leading zeros. A shorter part is a smaller number, and parts of equal length compare digit by
   * digit as strings, so nothing is parsed and long parts cannot overflow. A missing part counts
   * as empty, so "1.2" equals "1.2.0" and "1.2.01" equals "1.2.1".
   */
  private static int compareVersions(String a, String b) {
    String[] x = a.replaceFirst("^\\D+", "").split("\\D+");
    String[] y = b.replaceFirst("^\\D+", "").split("\\D+");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      String p = i < x.length ? x[i].replaceFirst("^0+", "") : "";
      String q = i < y.length ? y[i].replaceFirst("^0+", "") : "";
      if (p.length() != q.length()) {
        // Example: comparing "2.10" with "2.9", the second parts have lengths 2 and 1, so this
        // returns 1.
        return p.length() - q.length();
      }
      int c = p.compareTo(q);
      if (c != 0) {
        return c;
      }
    }
    return 0;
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
    UmengEvent.logAppUpdate("dialog_show");
    updateDialog = new DDAlertDialog.Builder(activity)
        .setTitle("升级提示")
        .setMessage("嗨壁纸有新的版本啦，立即下载升级吧！")
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .setLeftButton("以后再说", new DDAlertDialog.OnClickListener() {
          @Override
          public void onClick(DDAlertDialog dialog) {
            dialog.dismiss();
            UmengEvent.logAppUpdate("dialog_cancel");
          }
        })
        .setRightButtonTextColor(ContextCompat.getColor(activity, R.color.common_theme_color))
        .setRightButton("现在升级", new DDAlertDialog.OnClickListener() {
          @Override
          public void onClick(DDAlertDialog dialog) {
            dialog.dismiss();
            UmengEvent.logAppUpdate("dialog_confirm");
            // The URL is read again when the button is pressed; if it is empty by then, the dialog
            // just closes without downloading.
            String url = (String)ServerConfig.getInstance().getConfig("update_url");
            if(!TextUtils.isEmpty(url)){
              DownloadAppTask task = new DownloadAppTask(activity,
                  CommonUtils.getAppName(),
                  BaseApplication.getContext().getPackageName(),
                  url);
              task.execute();
            }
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
