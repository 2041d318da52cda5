/*
 * Two-choice dialog. Each choice dismisses the dialog and then notifies the listener, while close
 * only dismisses. The listener is set after construction and may be absent, in which case the
 * choices just close the dialog.
 */
package com.soldaren.wallpaper.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.R;

/**
 * 批量设壁纸前需要下载时的选择：使用特权（批量设置券）或看激励视频
 */
public class BatchSetSelectDialog extends Dialog {
    private OnSelectListener listener;

    public BatchSetSelectDialog(@NonNull Activity activity) {
        super(activity, R.style.wallpaperdd_MelnoDexDialog);
        View contentView = View.inflate(activity, R.layout.wallpaperdd_dialog_batch_set_select, null);

        // Dismissal happens before the callback, so the listener can start the next step without
        // this dialog showing.
        contentView.findViewById(R.id.privilege_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSelectPrivilege();
        });
        contentView.findViewById(R.id.reward_ad_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSelectRewardAd();
        });
        // Closing sends no callback, so the caller cannot tell it apart from an unanswered dialog.
        contentView.findViewById(R.id.close_iv).setOnClickListener(v -> dismiss());

        // Five sixths of the screen width using integer division, e.g. 1080 gives 900.
        int dialogWidth = ScreenUtils.getScreenWidth() / 6 * 5;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, layoutParams);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        // 使用特权
        void onSelectPrivilege();

        // 看激励视频
        void onSelectRewardAd();
    }
}
