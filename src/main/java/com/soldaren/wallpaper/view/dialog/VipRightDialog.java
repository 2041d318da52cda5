/*
 * Full-window dialog that presents one membership benefit from a VipRightData: a title, detail
 * text and icon, an optional detail picture, and an optional action button. The button logs the
 * tap, passes the action code and content to TaskHelper, and closes the dialog.
 */
package com.soldaren.wallpaper.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.vip.VipRightData;
import com.soldaren.wallpaper.utils.TaskHelper;

/**
 * vip权益介绍弹窗
 */

public class VipRightDialog extends BaseDialog {
    /**
     * Set only by the constructor; initView reads it without a null check, so callers must pass a
     * non-null value.
     */
    private VipRightData data = null;

    public VipRightDialog(@NonNull Context context, VipRightData data) {
        super(context);
        this.data = data;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.close_iv).setOnClickListener(v -> dismiss());
        // The root view spans the whole window, so a tap on it closes the dialog, as the close
        // icon does.
        findViewById(R.id.root_view).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void initView() {
        TextView nameTv = findViewById(R.id.right_name_tv);
        TextView descTv = findViewById(R.id.right_desc_tv);
        TextView actionBtn = findViewById(R.id.action_btn);
        ImageView rightIv = findViewById(R.id.right_iv);
        ImageView picIv = findViewById(R.id.pic_iv);
        nameTv.setText(data.getTitle());
        descTv.setText(data.getDetail_text());
        GlideImageLoader.bindImage(mActivity, data.getIcon(), rightIv);

        // The picture is shown only when the detail icon address is non-empty, and is loaded with
        // the transparent request options.
        if (!StringUtils.isEmpty(data.getDetail_icon())) {
            picIv.setVisibility(View.VISIBLE);
            GlideImageLoader.bindImage(mActivity, data.getDetail_icon(), picIv, GlideRequestOptions.getTransparentOptions());
        } else {
            picIv.setVisibility(View.GONE);
        }

        // The button appears only when the action code is positive and the title is non-empty. For
        // example, action 0 with a title hides it. The code is passed on as its decimal string.
        if (data.getAction() > 0 && !StringUtils.isEmpty(data.getAction_title())) {
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setText(data.getAction_title());
            actionBtn.setOnClickListener(v -> {
                UmengEvent.logVipRightDialogActionClick(data.getAction_title());
                TaskHelper.handleTask(mActivity, String.valueOf(data.getAction()), data.getAction_content(), true);
                dismiss();
            });
        } else {
            actionBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Fills the whole window, which gives the root view its full-screen tap area.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_vip_right;
    }
}
