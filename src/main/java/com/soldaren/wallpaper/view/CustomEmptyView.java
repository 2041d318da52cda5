/*
 * Serves as an empty-state placeholder whose picture, tip and action text are child views looked
 * up in onFinishInflate. Only the XML constructor exists, so the view is built from a layout.
 * Until inflation finishes the fields are null, and each setter does nothing.
 */
package com.soldaren.wallpaper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.wallpaper.R;

public class CustomEmptyView extends RelativeLayout {
    private ImageView emptyPic;
    private TextView emptyTip;
    private TextView emptyActionText;

    public CustomEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emptyPic = findViewById(R.id.empty_prompt_iv);
        emptyTip = findViewById(R.id.empty_prompt_tv);
        emptyActionText = findViewById(R.id.empty_tv);
    }

    /**
     * Blank text keeps the existing label, and a null listener keeps the existing one, so this
     * method cannot clear either.
     */
    public void setEmptyClickListener(String text, View.OnClickListener listener) {
        if (emptyActionText != null) {
            if (!TextUtils.isEmpty(text)) {
                emptyActionText.setText(text);
            }
            if (listener != null) {
                emptyActionText.setOnClickListener(listener);
            }
        }
    }

    @SuppressLint("ResourceType")
    public void setEmptyPic(@DrawableRes int resId) {
        // Ids of zero or below are ignored and the current image is kept.
        if (emptyPic != null && resId > 0) {
            emptyPic.setImageResource(resId);
        }
    }

    public void setEmptyTip(String tip) {
        // A null or empty tip leaves the previous text in place.
        if (emptyTip != null && !TextUtils.isEmpty(tip)) {
            emptyTip.setText(tip);
        }
    }
}
