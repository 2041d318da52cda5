/*
 * Shows a full-screen dialog with one medal's icon, name and intro, created only through its
 * nested Builder. Builder.show skips a destroyed activity, logs a "show" statistics event after a
 * successful show, and ignores any exception. The "my medal" link logs a click, opens the user's
 * medal page unless the click follows another too quickly, and then closes the dialog. The back
 * key closes the dialog, but an outside tap does not.
 */
package com.soldaren.wallpaper.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.utils.CommonUtils;

public class MedalDetailDialog extends BaseDialog {



    @Override
    protected void initListener() {
        findViewById(R.id.close_iv).setOnClickListener(v -> dismiss());
        findViewById(R.id.my_medal_tv).setOnClickListener(v -> {
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_MEDAL_DETAIL_DIALOG", "click_my_medal");
            // Only the navigation is suppressed on a fast repeat; the dialog is still dismissed
            // below.
            if (!CommonUtils.isFastClick()) {
                RouterManger.userMedal(builder.activity, true);
            }
            dismiss();
        });
    }

    @Override
    protected void initView() {
        ImageView logo = findViewById(R.id.medal_logo_iv);
        TextView name = findViewById(R.id.medal_name_tv);
        TextView desc = findViewById(R.id.medal_desc_tv);
        // Without a builder or medal data the views keep their layout defaults.
        if (builder != null && builder.medalData != null) {
            GlideImageLoader.bindImage(getContext(), builder.medalData.getIcon(), logo, GlideRequestOptions.getTransparentOptions());
            name.setText(builder.medalData.getName());
            desc.setText(builder.medalData.getIntro());
        }
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_medal_detail;
    }

    /**
     * Supplies the activity used for routing and the medal shown by initView.
     */
    private Builder builder = null;

    /**
     * Private, so instances come only from Builder.create, which passes the Builder's activity as
     * the context.
     */
    private MedalDetailDialog(@NonNull Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    public static class Builder {
        Activity activity;
        MedalData medalData;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public MedalDetailDialog create() {
            return new MedalDetailDialog(activity, this);
        }

        public Builder setMedalData(MedalData medalData) {
            this.medalData = medalData;
            return this;
        }

        /**
         * When the activity is destroyed nothing is shown and no event is logged; any exception
         * from create or show is swallowed.
         */
        public void show() {
            try {
                if (!ActivityUtils.isDestroy(activity)) {
                    MedalDetailDialog dialog = create();
                    dialog.show();
                    StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_MEDAL_DETAIL_DIALOG", "show");
                }
            } catch (Exception e) {
            }

        }

    }
}
