/*
 * Clickable text span for agreement links: a click goes to the optional listener, and drawing
 * applies the chosen underline setting and a color resolved once from a color resource through the
 * application context.
 */
package com.soldaren.commonres.ui;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.soldaren.common.BaseApplication;
import com.soldaren.commonres.R;

/**
 * 协议文字的点击区域：指定颜色（默认主题色），可选下划线
 */
public class ProtocolClickableSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    private final boolean underline;
    private final int colorRes;
    /**
     * Cached resolved color; 0 means not yet resolved.
     */
    private int color = 0;

    public ProtocolClickableSpan(View.OnClickListener listener, boolean underline) {
        this(listener, underline, R.color.common_theme);
    }

    public ProtocolClickableSpan(View.OnClickListener listener, boolean underline, int colorRes) {
        this.listener = listener;
        this.underline = underline;
        this.colorRes = colorRes;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(underline);
        // Resolves on first draw rather than in the constructor; if the context is still null, the
        // link color is used and resolution is tried again on the next draw.
        if (color == 0 && BaseApplication.getContext() != null) {
            color = ContextCompat.getColor(BaseApplication.getContext(), colorRes);
        }
        // A resolved color of 0, such as Color.TRANSPARENT, cannot be told apart from the
        // unresolved state, so the paint's link color is used instead.
        ds.setColor(color != 0 ? color : ds.linkColor);
    }
}
