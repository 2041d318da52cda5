/*
 * Keeps a RelativeLayout at a fixed width-to-height ratio, read from the ratio attribute or set
 * through setRatio. When the ratio is positive, onMeasure derives one side from the other and
 * measures the children with both sides exact.
 */
package com.soldaren.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soldaren.common.R;

/**
 * 根据宽高比自动调整宽或者高的布局
 */
public class RatioRelativeLayout extends RelativeLayout {
	private float ratio = 0f;

	public RatioRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray attrsArray = context.obtainStyledAttributes(
				attrs, R.styleable.RatioImageView);
		ratio = attrsArray.getFloat(R.styleable.RatioImageView_ratio, 0f);

		attrsArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio > 0f) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			if (width > 0) {
				// Width wins when both sides are known: a width of 300 with ratio 1.5 gives a
				// height of 200. A zero width falls back to deriving the width from the height.
				height = (int) ((float) width / ratio);
			} else if (height > 0) {
				width = (int) ((float) height * ratio);
			}

			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setRatio(float scale) {
		ratio = scale;
		requestLayout();
	}
}
