/*
 * Dialog fragment that pages through a list of medals one at a time. newInstance copies the list
 * and start index into arguments; initView reads them back and renders the current medal. The
 * arrow listeners move the index and re-render, and getCurrentMedal clamps the index before every
 * use. The action button sends an unearned medal to its promotion page or task, then dismisses the
 * dialog.
 */
package com.soldaren.wallpaper.ui.medal;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.base.dialog.BaseDialogFragment;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.ui.promotions.PromotionsActivity;
import com.soldaren.wallpaper.utils.TaskHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章展示弹窗：一次显示列表中的一枚勋章，可左右切换；未获得的勋章可去完成（活动勋章打开活动页）
 */
public class MedalShowDialog extends BaseDialogFragment {
    private static final String KEY_MEDAL_LIST = "key_medal_list";
    private static final String KEY_MEDAL_INDEX = "key_medal_index";

    private ArrayList<MedalData> medalList;
    private int index;

    private ImageView logoIv;
    private TextView nameTv;
    private TextView descTv;
    private TextView progressTv;
    private TextView actionTv;
    private View leftIv;
    private View rightIv;

    public static MedalShowDialog newInstance(List<MedalData> medalList, int index) {
        MedalShowDialog dialog = new MedalShowDialog();
        Bundle bundle = new Bundle();
        // The list is copied into a new ArrayList rather than stored as passed. A null list
        // becomes an empty one, which makes showMedal render nothing.
        bundle.putParcelableArrayList(KEY_MEDAL_LIST, medalList == null ? new ArrayList<>() : new ArrayList<>(medalList));
        bundle.putInt(KEY_MEDAL_INDEX, index);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_medal_show;
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            medalList = bundle.getParcelableArrayList(KEY_MEDAL_LIST);
            // Without arguments, medalList stays null and index stays 0. getCurrentMedal then
            // returns null and the views keep their layout defaults.
            index = bundle.getInt(KEY_MEDAL_INDEX, 0);
        }
        logoIv = view.findViewById(R.id.medal_logo_iv);
        nameTv = view.findViewById(R.id.medal_name_tv);
        descTv = view.findViewById(R.id.medal_desc_tv);
        progressTv = view.findViewById(R.id.medal_progress_tv);
        actionTv = view.findViewById(R.id.action_tv);
        leftIv = view.findViewById(R.id.left_iv);
        rightIv = view.findViewById(R.id.right_iv);
        showMedal();
    }

    @Override
    protected void initListener() {
        mRootView.findViewById(R.id.close_iv).setOnClickListener(v -> dismissAllowingStateLoss());
        leftIv.setOnClickListener(v -> {
            // The index may step below 0 or past the end here; the clamp in getCurrentMedal,
            // called from showMedal, brings it back into range.
            index--;
            showMedal();
        });
        rightIv.setOnClickListener(v -> {
            index++;
            showMedal();
        });
        actionTv.setOnClickListener(v -> {
            MedalData data = getCurrentMedal();
            if (data != null && !data.isGot()) {
                // A promotion medal opens its promotion page even if it also has an action.
                // Otherwise a non-empty action string is run as a task.
                if (data.isPromotions()) {
                    PromotionsActivity.start(mActivity, data.getPromotionsId(), false);
                } else if (!StringUtils.isEmpty(data.getAction())) {
                    TaskHelper.handleTask(mActivity, data.getAction(), false);
                }
            }
            dismissAllowingStateLoss();
        });
    }

    @Override
    protected void setWindowStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 当前显示的勋章，下标越界时取最近的一端
     */
    private MedalData getCurrentMedal() {
        if (ListUtils.isEmpty(medalList)) {
            return null;
        }
        // Clamps the index and stores it. With 3 medals, index -1 becomes 0 and index 5 becomes 2.
        index = Math.max(0, Math.min(index, medalList.size() - 1));
        return medalList.get(index);
    }

    private void showMedal() {
        MedalData data = getCurrentMedal();
        if (data == null) {
            return;
        }
        GlideImageLoader.bindImage(mActivity, data.getIcon(), logoIv, GlideRequestOptions.getTransparentOptions());
        // Unearned medals are drawn at 40% opacity, the same value the medal wall adapter uses.
        logoIv.setAlpha(data.isGot() ? 1f : 0.4f);
        nameTv.setText(data.getName());
        descTv.setText(data.getIntro());
        if (data.isGot()) {
            progressTv.setText("已获得");
            actionTv.setText("我知道了");
        } else {
            progressTv.setText("完成度" + data.getPercentageProgress() + "%");
            // The button reads as a plain acknowledgement when tapping it would do nothing, that
            // is, when there is no action and no promotion.
            actionTv.setText(StringUtils.isEmpty(data.getAction()) && !data.isPromotions() ? "我知道了" : "去完成");
        }
        // INVISIBLE rather than GONE keeps both arrow slots occupied, so the medal content does
        // not shift when the first or last medal is reached.
        leftIv.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        rightIv.setVisibility(index < medalList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
