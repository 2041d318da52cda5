/*
 * A horizontal bar that inflates its content into itself and keeps the left, center and right text
 * views found by id. Callers set the title and the click handlers, and reach the right view
 * through getRightIcon to show or style it.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

/**
 * 聊天页面的标题栏：左侧返回，中间标题，右侧按钮（默认隐藏）
 */
public class TitleBarLayout extends LinearLayout {
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;

    /**
     * Only the attribute constructor exists, so the bar is built by XML inflation or with an
     * AttributeSet.
     */
    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_title_bar_layout, this);
        mLeftView = findViewById(R.id.title_left_tv);
        mTitleView = findViewById(R.id.title_center_tv);
        mRightView = findViewById(R.id.title_right_tv);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightView.setOnClickListener(listener);
    }

    public TextView getRightIcon() {
        return mRightView;
    }
}
