/*
 * Overlay container for a drop-down menu: a full-size mask is added in the constructor. show
 * attaches the given menu at the top, makes the container, menu and mask visible, slides the menu
 * down from above and fades the mask in over 200 ms. Tapping the mask calls dismiss, which hides
 * the menu and mask without animation and leaves the menu attached for reuse. isShowing requires
 * the menu to be a visible child of this layout.
 */
package com.soldaren.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 下拉菜单容器：show 时在顶部展开菜单并在其下方显示半透明遮罩，点击遮罩收起
 */
public class DropDownLayout extends FrameLayout {
    private static final int MASK_COLOR = 0x88000000;
    private static final long DURATION = 200;

    private final View maskView;
    private View menuView;

    public DropDownLayout(Context context) {
        this(context, null);
    }

    public DropDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskView = new View(context);
        maskView.setBackgroundColor(MASK_COLOR);
        maskView.setOnClickListener(v -> dismiss());
        maskView.setVisibility(GONE);
        // Added first, so any menu added later is drawn above the mask.
        addView(maskView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return menuView != null && menuView.getParent() == this && menuView.getVisibility() == VISIBLE;
    }

    public void show(View menu) {
        // A second show while a menu is visible is ignored, even if it passes a different menu.
        if (menu == null || isShowing()) {
            return;
        }
        // A previous, different menu is removed, so only one menu sits above the mask.
        if (menuView != null && menuView != menu && menuView.getParent() == this) {
            removeView(menuView);
        }
        menuView = menu;
        if (menu.getParent() != this) {
            // A view can have only one parent; addView would throw if the menu were still attached
            // elsewhere.
            if (menu.getParent() instanceof ViewGroup) {
                ((ViewGroup) menu.getParent()).removeView(menu);
            }
            addView(menu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        setVisibility(VISIBLE);
        menu.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        // Y moves from -1 to 0 of the menu's own height, so the menu starts fully above its
        // resting place.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        menu.startAnimation(in);
        AlphaAnimation fade = new AlphaAnimation(0, 1);
        fade.setDuration(DURATION);
        maskView.startAnimation(fade);
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        menuView.setVisibility(GONE);
        maskView.setVisibility(GONE);
    }
}
