/*
 * Dialog on the apply-manager layout: the cancel text only closes it, and the contact text opens a
 * QQ chat with the fixed service number through JumpAppUtils and then closes it; initWindow makes
 * the window 280dp wide, as tall as its content, and closable by a touch outside.
 */
package com.soldaren.wallpaper.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.JumpAppUtils;

/**
 * 申请成为圈子群管理员：说明条件，“联系客服”打开与客服 QQ 的聊天
 */
public class ApplyMangerDialog extends BaseDialog {
    private static final String SERVICE_QQ = "123456789";

    public ApplyMangerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_apply_manager;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.apply_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.apply_contact_tv).setOnClickListener(v -> {
            JumpAppUtils.jumpToQQ(mActivity, SERVICE_QQ);
            dismiss();
        });
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dp2px result is cast to whole pixels for the layout width.
            layoutParams.width = (int) DensityUtils.dp2px(280);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        setCanceledOnTouchOutside(true);
    }
}
