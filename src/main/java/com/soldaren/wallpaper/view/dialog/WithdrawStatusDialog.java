/*
 * Reports the result of a withdrawal. On success it shows a fixed arrival hint; on failure it
 * shows the failure text with the given reason inserted. The dialog cannot be cancelled, so the
 * close icon is the exit here, and it dismisses and then calls the optional callback.
 */
package com.soldaren.wallpaper.view.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;

import java.util.Locale;

/**
 * 提现状态弹窗
 */

public class WithdrawStatusDialog extends BaseDialog {
    private boolean success = false;
    /**
     * Used only in the failure text; String.format renders a null reason as "null".
     */
    private String reason = "";
    private CallBack callBack = null;

    public interface CallBack {
        void close();
    }

    public WithdrawStatusDialog(Context context, boolean success, String reason, CallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.success = success;
        this.reason = reason;
    }

    @Override
    protected void initListener() {
        // Dismiss happens first, then the callback, so the callback runs after the dialog is
        // closed.
        findViewById(R.id.close_iv).setOnClickListener(v -> {
            dismiss();
            if (callBack != null) {
                callBack.close();
            }
        });
    }

    @Override
    protected void initView() {
        TextView statusTv = findViewById(R.id.status_tv);
        TextView statusTipTv = findViewById(R.id.status_tip_tv);
        if (success) {
            statusTv.setText("提现成功");
            statusTipTv.setText("预计24小时内到账，请耐心等待");
        } else {
            statusTv.setText("提现失败");
            // Substitutes the reason into the failure template under the default locale.
            statusTipTv.setText(String.format(Locale.getDefault(),
                    "失败原因： %s\n请稍后再试或者联系客服QQ123456789", reason));
        }
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) DensityUtils.dp2px(270f);
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Neither the back key nor an outside touch closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_withdraw_status;
    }
}
