/*
 * ImageView that ties any Animatable drawable to the window lifecycle. A replaced animatable is
 * stopped, and a new one starts only when the view is already attached. Attach and detach start
 * and stop whatever drawable is current, while non-animatable drawables pass through unchanged.
 */
package com.soldaren.common.ui.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 显示 GIF（GifDrawable 等可播放的 Drawable）的 ImageView：显示在窗口中时播放，离开窗口时停止
 */
public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable old = getDrawable();
        // Setting the same drawable again does not stop it.
        if (old != drawable && old instanceof Animatable) {
            ((Animatable) old).stop();
        }
        super.setImageDrawable(drawable);
        // When the view is not yet attached, onAttachedToWindow starts the drawable later.
        if (drawable instanceof Animatable && isAttachedToWindow()) {
            ((Animatable) drawable).start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super, so the animation ends while the view is still attached.
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
        super.onDetachedFromWindow();
    }
}
