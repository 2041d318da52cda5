/*
 * Dialog with three choices and a close button. Each choice dismisses first and then calls the
 * optional listener, and close sends no callback. The reward option's label is built from the
 * count passed in.
 */
package com.soldaren.wallpaper.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.R;

/**
 * 下载次数用完时的选择：开通会员、使用下载券、看激励视频增加下载次数
 */
public class DownSelectDialog extends Dialog {
    private OnSelectListener listener;

    /**
     * @param rewardCount 看一次激励视频增加的下载次数
     */
    public DownSelectDialog(@NonNull Activity activity, int rewardCount) {
        super(activity, R.style.wallpaperdd_MelnoDexDialog);
        View contentView = View.inflate(activity, R.layout.wallpaperdd_dialog_down_select, null);
        TextView rewardAdTv = contentView.findViewById(R.id.reward_ad_tv);
        // For example, a rewardCount of 3 puts 3 into the label; the count is only shown here, not
        // stored.
        rewardAdTv.setText("看视频，再下载" + rewardCount + "次");

        // 选择后先关闭弹框再回调
        contentView.findViewById(R.id.vip_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSelectVipAd();
        });
        contentView.findViewById(R.id.privilege_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSelectPrivilege();
        });
        rewardAdTv.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onSelectRewardAd();
        });
        // Closing ends the flow without a callback.
        contentView.findViewById(R.id.close_iv).setOnClickListener(v -> dismiss());

        // Integer division before multiplying: a width of 1080 gives 180 × 5 = 900.
        int dialogWidth = ScreenUtils.getScreenWidth() / 6 * 5;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, layoutParams);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        // 开通会员
        void onSelectVipAd();

        // 使用下载券
        void onSelectPrivilege();

        // 看激励视频
        void onSelectRewardAd();
    }
}
