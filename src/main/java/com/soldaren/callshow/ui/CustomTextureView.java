package com.soldaren.callshow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView 按视频宽高比测量：高 = 宽 × aspect（aspect 为 高/宽）。aspect 不大于 0 时按普通 View 测量。
 */
public class CustomTextureView extends TextureView {
    private float aspect;

    public CustomTextureView(Context context) {
        super(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspect(float aspect) {
        this.aspect = aspect;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Infinity or NaN (a width of 0 in the metadata) is treated like "unknown".
        if (aspect > 0 && !Float.isInfinite(aspect)) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * aspect));
        }
    }
}
