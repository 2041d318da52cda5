/*
 * An install prompt row whose child views are found only after XML inflation finishes. Each setter
 * skips its work until then and ignores empty or zero values, so such an argument keeps whatever
 * was shown before.
 */
package com.soldaren.commonres.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.commonres.R;

/**
 * 安装提醒框View<br/>
 */
public class InstallAppView extends LinearLayout {
    /**
     * App 图标
     */
    private ImageView adIconView;
    /**
     * App 名称
     */
    private TextView appNameView;
    /**
     * App 描述
     */
    private TextView appDescView;
    /**
     * 关闭按钮
     */
    private ImageView closeIconView;
    /**
     * 安装按钮
     */
    private TextView installButton;


    /**
     * The XML constructor is the only one, so this view is built by inflation, and the child
     * fields stay null until onFinishInflate.
     */
    public InstallAppView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getAdIcon() {
        return adIconView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adIconView = findViewById(R.id.ad_icon);
        appNameView = findViewById(R.id.app_name);
        appDescView = findViewById(R.id.app_des);
        closeIconView = findViewById(R.id.ad_close_iv);
        installButton = findViewById(R.id.install_btn);
    }

    public void setAdIcon(@DrawableRes int icon) {
        if (adIconView != null && icon != 0) {
            adIconView.setImageResource(icon);
        }
    }

    public void setAppDesc(String description) {
        if (appDescView != null && !TextUtils.isEmpty(description)) {
            appDescView.setText(description);
        }
    }

    public void setAppName(String appName) {
        if (appNameView != null && !TextUtils.isEmpty(appName)) {
            appNameView.setText(appName);
        }
    }

    /**
     * The close button is shown only when a non-null listener is given.
     */
    public void setOnCloseListener(OnClickListener onClickListener) {
        if (closeIconView != null && onClickListener != null) {
            closeIconView.setVisibility(VISIBLE);
            closeIconView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Sets only horizontal padding and forces top and bottom to 0; if either value is negative,
     * nothing changes.
     */
    public void setPadding(int leftPadding, int rightPadding) {
        if (leftPadding >= 0 && rightPadding >= 0) {
            setPadding(leftPadding, 0, rightPadding, 0);
        }
    }
}
