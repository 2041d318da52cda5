/*
 * Builds the full-screen call show frame entirely in code. It stacks four children in a
 * FrameLayout: a content area that fills the screen, an info area pinned to the top, a button area
 * pinned to the bottom, and a close mark at the top right. Children added later draw above earlier
 * ones, so info, buttons and close mark sit over the content. The set methods swap the view in
 * each area, and a close click is reported only through CallShowListener.
 */
package com.soldaren.callshow.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 来电秀整屏 View：内容铺满，来电信息在上，接听/挂断按钮在下，右上角关闭按钮
 */
public class CallShowView extends FrameLayout {
    private final FrameLayout contentContainer;
    private final FrameLayout infoContainer;
    private final FrameLayout buttonContainer;
    private CallShowListener callShowListener;

    public CallShowView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // The top children are pushed down by the status bar height. For example, the info area
        // starts at the status bar height plus 64dp, and the close mark starts right below the
        // status bar.
        int statusBar = ViewUtils.getStatusBarHeight(context);

        contentContainer = new FrameLayout(context);
        // Added first so the content is drawn beneath every other child.
        addView(contentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        infoContainer = new FrameLayout(context);
        LayoutParams infoParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        infoParams.topMargin = statusBar + dp(64);
        addView(infoContainer, infoParams);

        buttonContainer = new FrameLayout(context);
        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        buttonParams.bottomMargin = dp(48);
        addView(buttonContainer, buttonParams);

        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        closeView.setGravity(Gravity.CENTER);
        // The close mark is a 48dp square touch target anchored at the top end corner.
        LayoutParams closeParams = new LayoutParams(dp(48), dp(48), Gravity.TOP | Gravity.END);
        closeParams.topMargin = statusBar;
        closeParams.rightMargin = dp(12);
        addView(closeView, closeParams);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click on the close mark is ignored.
                if (callShowListener != null) {
                    callShowListener.onClickCloseButton();
                }
            }
        });
    }

    /**
     * The cast truncates toward zero. For example, 12dp at a density of 1.33125 is 15.975px and
     * becomes 15.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Each setter replaces what its area showed before.
     */
    private static void replace(FrameLayout container, View view) {
        // Clearing first keeps at most one view in each area; a null view just leaves the area
        // empty.
        container.removeAllViews();
        if (view != null) {
            // The child fills the width and takes only the height it needs.
            container.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setContentView(BaseCallShowLayout contentView) {
        // The content area does not use replace because its view must fill the height as well as
        // the width.
        contentContainer.removeAllViews();
        if (contentView != null) {
            contentContainer.addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setInfoView(BaseInfoLayout infoView) {
        replace(infoContainer, infoView);
    }

    public void setButtonView(BasePhoneButtonLayout buttonView) {
        replace(buttonContainer, buttonView);
    }

    public void setCallShowListener(CallShowListener listener) {
        this.callShowListener = listener;
    }

    public interface CallShowListener {
        void onClickCloseButton();
    }
}
