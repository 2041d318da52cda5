/*
 * Shows a dialog with three fixed gender options in a vertical list. Tapping a row makes it the
 * current choice and redraws every row, so only that row is highlighted. Confirming hands the
 * chosen string to the caller's listener. The selectedGender field is shared state: the
 * constructor sets it to pre-highlight a row, row clicks overwrite it, and the confirm button
 * reads it.
 */
package com.soldaren.wallpaper.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改性别弹窗
 */

public class SelectGenderDialog extends BaseDialog {
    /**
     * May start null or empty, meaning nothing is highlighted and confirm is refused until a row
     * is tapped.
     */
    private String selectedGender;
    private OnGenderSelectListener listener = null;

    public interface OnGenderSelectListener {
        void onSelectGender(String gender);
    }

    public SelectGenderDialog(@NonNull Context context, String selectedGender, OnGenderSelectListener listener) {
        super(context);
        this.selectedGender = selectedGender;
        this.listener = listener;
    }

    @Override
    protected void initListener() {
        // The left button closes without notifying the listener, so the caller keeps its old
        // value.
        findViewById(R.id.leftButton).setOnClickListener(v -> {
            dismiss();
        });

        findViewById(R.id.rightButton).setOnClickListener(v -> {
            // A null or empty choice shows a "you have not chosen a gender" toast and leaves the
            // dialog open.
            if (StringUtils.isEmpty(selectedGender)) {
                ToastUtils.showShort("您还未选择性别");
                return;
            }
            // The listener runs before dismiss, and only when one was supplied.
            if (listener != null) {
                listener.onSelectGender(selectedGender);
            }
            dismiss();
        });
    }

    @Override
    protected void initView() {
        // These strings are both the displayed text and the value handed to the listener; convert
        // matches on these exact literals, so a change here must be made there too.
        List<String> genders = new ArrayList<>();
        genders.add("男");
        genders.add("女");
        genders.add("保密");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // The list always holds exactly these three rows, so a fixed size holds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext(),
                FixLinearLayoutManager.VERTICAL,
                false));
        GenderAdapter mAdapter = new GenderAdapter(genders);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Fixed width of 270dp converted to pixels, with the height sized to the content.
        layoutParams.width = (int) DensityUtils.dp2px(270f);
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // The back key cancels, but a touch outside the window does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_pickerview_gender;
    }

    /**
     * Inner, non-static class so convert and the row clicks can read and write the dialog's
     * selectedGender.
     */
    private class GenderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public GenderAdapter(@Nullable List<String> data) {
            super(R.layout.wallpaperdd_item_dialog_select_gender, data);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView genderTv = helper.getView(R.id.gender_tv);
            genderTv.setText(item);
            ImageView genderIv = helper.getView(R.id.gender_iv);
            // Rows for "male" and "female" show an icon whose selected or normal variant follows
            // the choice; the third row hides the icon and only recolours its text. Example with
            // selectedGender "女": the "女" row gets the selected woman icon and colour, and the
            // other two rows get the normal colour.
            if ("男".equalsIgnoreCase(item)) {    // 男
                genderIv.setVisibility(View.VISIBLE);
                if (StringUtils.equalsIgnoreCase(selectedGender, item)) {
                    genderIv.setImageResource(R.drawable.wallpaperdd_icon_gender_man_selected);
                    genderTv.setTextColor(ContextCompat.getColor(mContext, R.color.wallpaperdd_gender_man_selected_color));
                } else {
                    genderIv.setImageResource(R.drawable.wallpaperdd_icon_gender_man_normal);
                    genderTv.setTextColor(ContextCompat.getColor(mContext, R.color.wallpaperdd_gender_normal_color));
                }
            } else if ("女".equalsIgnoreCase(item)) { // 女
                genderIv.setVisibility(View.VISIBLE);
                if (StringUtils.equalsIgnoreCase(selectedGender, item)) {
                    genderIv.setImageResource(R.drawable.wallpaperdd_icon_gender_woman_selected);
                    genderTv.setTextColor(ContextCompat.getColor(mContext, R.color.wallpaperdd_gender_woman_selected_color));
                } else {
                    genderIv.setImageResource(R.drawable.wallpaperdd_icon_gender_woman_normal);
                    genderTv.setTextColor(ContextCompat.getColor(mContext, R.color.wallpaperdd_gender_normal_color));
                }
            } else {
                genderIv.setVisibility(View.GONE);
                if (StringUtils.equalsIgnoreCase(selectedGender, item)) {
                    genderTv.setTextColor(ContextCompat.getColor(mContext, R.color.wallpaperdd_gender_secrecy_selected_color));
                } else {
                    genderTv.setTextColor(ContextCompat.getColor(mContext, R.color.wallpaperdd_gender_normal_color));
                }
            }
            // Reassigned on every bind. A tap stores this row's string and rebinds all rows, which
            // clears the previous highlight; the dialog stays open until confirm.
            helper.getConvertView().setOnClickListener(v -> {
                selectedGender = item;
                notifyDataSetChanged();
            });
        }
    }
}
