/*
 * Handles the result of a chat permission check for a share preview dialog. A failure shows its
 * message as a short toast. Success sends the trimmed input text along with the dialog's share
 * target and data, then closes the dialog.
 */
package com.soldaren.wallpaper.ui.share;

import com.melnodex.componentbase.chat.config.IChatCheckListener;
import com.soldaren.common.utils.ToastUtils;

class SharePreviewCheckListener implements IChatCheckListener {
    final SharePreviewDialog dialog;

    SharePreviewCheckListener(SharePreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void error(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void work() {
        // 用户权限正常，发送聊天信息
        if (dialog.messageEdit != null) {
            String message = dialog.messageEdit.getText().toString().trim();
            SharePreviewDialog.shareToIm(dialog.shareTarget, dialog.shareData, message);
        }
        // The check stops dismiss from running on a dialog that is already hidden.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
