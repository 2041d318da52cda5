/*
 * Shows a promotions interstitial from the shared PromotionsHelper.sPromotionsData, once per new
 * promotion id. canShow and show both read that static field instead of keeping a copy, so show
 * checks it for null again. show stores the promotion id before opening the dialog, which makes
 * the next canShow return false for the same id.
 */
package com.soldaren.wallpaper.view.dialog.main;

import android.app.Activity;
import android.content.DialogInterface;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.promotions.PromotionsData;
import com.soldaren.wallpaper.ui.promotions.PromotionsActivity;
import com.soldaren.wallpaper.utils.PromotionsHelper;
import com.soldaren.wallpaper.view.dialog.CommonInterstitialDialog;

public class NewPromotionsDialogImpl implements DialogQueueManage.IDialogListener {
  private CommonInterstitialDialog promotionsDialog;

  @Override
  public boolean canShow() {
    PromotionsData promotionsData = PromotionsHelper.sPromotionsData;
    if (promotionsData == null || StringUtils.isEmpty(promotionsData.getIcon())) {
      return false;
    }
    int lastId = AppDepend.Ins.provideDataManager().getLastPromotionsId();
    // Only a strictly greater id passes: with a stored last id of 12, id 13 shows but 12 or 11
    // does not.
    boolean needShow = promotionsData.getId() > lastId;
    return needShow;
  }

  @Override
  public void dismiss() {
    if (promotionsDialog != null && promotionsDialog.isShowing()) {
      promotionsDialog.dismiss();
    }
  }

  @Override
  public void show(final Activity activity, final DialogInterface.OnDismissListener listener) {
    if (ActivityUtils.isDestroy(activity)) {
      return;
    }
    PromotionsData promotionsData = PromotionsHelper.sPromotionsData;
    if (promotionsData == null) {
      // With no data left, the caller's listener is told the dialog closed, with a null dialog, so
      // the queue can move on.
      listener.onDismiss(null);
      return;
    }
    AppDepend.Ins.provideDataManager().setLastPromotionsId(promotionsData.getId());
    UmengEvent.logPromotionsNewDialog("展示");
    promotionsDialog = new CommonInterstitialDialog.Builder(activity)
        .icon(promotionsData.getIcon())
        .animation(true)
        .setOnDismissListener(listener)
        .setOnDialogClickListener(new CommonInterstitialDialog.OnDialogClickListener() {
          @Override
          public void onClick() {
            // Tapping the dialog body opens the promotions screen; only closing logs a separate
            // event.
            PromotionsActivity.start(activity);
          }

          @Override
          public void onClose() {
            UmengEvent.logPromotionsNewDialog("关闭");
          }
        })
        .show();
  }
}
