/*
 * Draws one connector segment of the sign-in strip as a filled bar across the middle half of its
 * width, colored by setSignIn. The size comes from onSizeChanged, so nothing is drawn before the
 * first layout.
 */
package com.soldaren.wallpaper.ui.level.view.signin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.soldaren.wallpaper.R;

public class SignLineView extends View {
	private int lineWidth, lineHeight;
	private Paint paint;

	/**
	 * Field initializers run after the super constructor, so getContext already returns the passed
	 * context here.
	 */
	private final int themeColor = ContextCompat.getColor(getContext(), R.color.wallpaperdd_theme_color);
	private final int unsignColor = ContextCompat.getColor(getContext(), R.color.wallpaperdd_sign_view_line_un_sign_color);

	public SignLineView(Context context) {
		this(context, null);
	}

	public SignLineView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SignLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initPaint(attrs);
	}

	private void initPaint(AttributeSet attrs) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// For a width of 100, the bar spans x from 25 to 75 at full height.
		canvas.drawRect(lineWidth * 1.0f / 4, 0, lineWidth * 1.0f / 4 * 3, lineHeight, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.lineWidth = w;
		this.lineHeight = h;
	}

	public void setSignIn(boolean sign) {
		if (paint != null)
			paint.setColor(sign ? themeColor : unsignColor);
		// postInvalidate schedules a redraw and can be called off the UI thread.
		postInvalidate();
	}
}
