/*
 * Two-choice picker: items[0] labels the top row and items[1] the bottom one, and a tap reports
 * the matching string to OnSelectListener before dismissing. Arrays with fewer than two entries
 * leave both rows at their layout text, and taps then only dismiss. Entries beyond the second are
 * ignored.
 */
package com.soldaren.wallpaper.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;

public class SelectDialog extends BaseDialog {
    private TextView topTv;
    private TextView bottomTv;

    private String[] items = null;
    private OnSelectListener listener = null;

    public SelectDialog(@NonNull Context context, String[] items, OnSelectListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void initListener() {
        // Dismisses even when there is no listener or too few items.
        topTv.setOnClickListener(view -> {
            if(listener != null){
                if(items != null && items.length >= 2){
                    listener.onSelected(SelectDialog.this, items[0]);
                }
            }
            dismiss();
        }) ;
        bottomTv.setOnClickListener(view -> {
            if(listener != null){
                if(items != null && items.length >= 2){
                    listener.onSelected(SelectDialog.this, items[1]);
                }
            }
            dismiss();
        });
    }

    @Override
    protected void initView() {
        topTv = findViewById(R.id.select_top_tv);
        bottomTv = findViewById(R.id.select_bottom_tv);
        // Uses the same length check as the click handlers, so the shown labels and the reported
        // values always match.
        if(items != null && items.length >= 2){
            topTv.setText(items[0]);
            bottomTv.setText(items[1]);
        }
    }

    @Override
    protected void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int)(DensityUtils.dp2px(270));
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        setCancelable(true);
        // The back key and outside taps both close it without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_dialog_select;
    }

    public interface OnSelectListener{
        void onSelected(SelectDialog dialog, String item);
    }
}
