/*
 * Decides whether to show a goods interstitial built from a server-configured message, and shows
 * it. canShow parses the "interstitial_msg" config into messageData, and show builds the dialog
 * from that field, so the queue must call canShow first. dismiss clears the field. A later show
 * without a new canShow then reports an immediate dismissal with a null dialog.
 */
package com.soldaren.wallpaper.view.dialog.main;

import android.app.Activity;
import android.content.DialogInterface;

import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.data.parser.SystemMessageParse;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.InterstitialDialogData;
import com.soldaren.wallpaper.model.UserSysMessageData;
import com.soldaren.wallpaper.view.dialog.NewGoodsDialog;

public class NewGoodsDialogImpl implements DialogQueueManage.IDialogListener {
  private UserSysMessageData messageData;
  private NewGoodsDialog goodsDialog;

  @Override
  public boolean canShow() {
    String systemMessage = ServerConfig.getString("interstitial_msg", "");
    if (StringUtils.isEmpty(systemMessage)) {
      return false;
    }
    // The message is reparsed on every check, replacing any earlier result even when the check
    // then fails.
    messageData = (new SystemMessageParse()).parse(systemMessage);
    long lastId = AppDepend.Ins.provideDataManager().getLastInterstitialMsgId();
    // A message whose id equals the stored last id, or whose goods list is empty, is skipped.
    return messageData != null && messageData.getId() != lastId
        && !ListUtils.isEmpty(messageData.getGoodsDataList());
  }

  @Override
  public void dismiss() {
    if (goodsDialog != null && goodsDialog.isShowing()) {
      goodsDialog.dismiss();
    }
    messageData = null;
  }

  @Override
  public void show(final Activity activity, final DialogInterface.OnDismissListener listener) {
    if (ActivityUtils.isDestroy(activity)) {
      return;
    }
    if (messageData == null) {
      listener.onDismiss(null);
      return;
    }
    InterstitialDialogData interData = messageData.getInterstitialDialogData();
    // The scale animation is enabled only when the message has interstitial data with a non-empty
    // banner URL.
    goodsDialog = new NewGoodsDialog.Builder(activity)
        .setMessageData(messageData)
        .setShowScaleAnim(interData != null && !StringUtils.isEmpty(interData.getBannerUrl()))
        .create();
    goodsDialog.setOnDismissListener(listener);
    // The show event is logged only if show returns normally; an exception from it is swallowed
    // here.
    try {
      goodsDialog.show();
      UmengEvent.logInterstitialGoodsDialogShow(String.valueOf(messageData.getId()));
    } catch (Exception e) {

    }
  }
}
