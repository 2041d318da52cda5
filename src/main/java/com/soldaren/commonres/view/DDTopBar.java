/*
 * A title bar that inflates its own layout, then reads four XML flags before wiring up its child
 * views. The flags decide skinning, a transparent background, the divider and status-bar padding.
 * Callers then fill the bar through setters, through getters for the child views, and through
 * addRightView, which places extra views at the right end of the action bar row.
 */
package com.soldaren.commonres.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.commonres.R;

public class DDTopBar extends RelativeLayout {
	private ImageView leftBackIv;
	private ImageView rightIv;
	private TextView rightTv;
	private TextView titleNameTv;
	private ImageView titleBgView;
	private View dividerView;
	private RelativeLayout actionBarView;
	private View statusBarView;

	/**
	 * Each flag keeps its default until the constructor overwrites it from XML attributes, which
	 * happens before initViews reads it.
	 */
	private boolean themeEnabled = true;
	private boolean translucentBg = false;
	private boolean dividerVisible = true; // 分割线是否可见
	private boolean translucentStatusBar = true; // 对状态栏进行透明处理（对系统版本 x >=19 才有效），默认是透明处理


	public DDTopBar(Context context) {
		this(context, null, 0);
	}

	public DDTopBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DDTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		inflate(context, R.layout.common_top_bar, this);

		// The attributes must be read before initViews, which depends on these flags; recycle
		// releases the array once all four are read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DDTopBar);
		if (a != null) {
			themeEnabled = a.getBoolean(R.styleable.DDTopBar_top_bar_theme, true);
			translucentBg = a.getBoolean(R.styleable.DDTopBar_top_bar_translucent_bg, false);
			dividerVisible = a.getBoolean(R.styleable.DDTopBar_top_bar_divider_visible, true);
			translucentStatusBar = a.getBoolean(R.styleable.DDTopBar_top_bar_translucent_status_bar, true);
			a.recycle();
		}

		initViews();
	}


	private void initViews() {
		titleBgView = (ImageView) findViewById(R.id.title_bg_iv);
		statusBarView = findViewById(R.id.status_bar);
		actionBarView = (RelativeLayout) findViewById(R.id.action_bar);
		leftBackIv = (ImageView) findViewById(R.id.title_back_iv);
		titleNameTv = (TextView) findViewById(R.id.title_name_tv);
		rightTv = (TextView) findViewById(R.id.title_right_tv);
		rightIv = (ImageView) findViewById(R.id.title_right_iv);
		dividerView = findViewById(R.id.title_divider);


		// Colors and the background come from the skin manager by named keys, and only when the
		// theme flag is on; otherwise the layout's own values stay.
		if (themeEnabled) {
			SkinManager.getInstance().setImageDrawable(titleBgView, "head_sub_bg");
			SkinManager.getInstance().setDrawableColor(leftBackIv, "icon_back_color");
			SkinManager.getInstance().setTextViewColor(titleNameTv, "title_name_text_color");
			SkinManager.getInstance().setTextViewColor(rightTv, "title_sub_text_color");
			SkinManager.getInstance().setViewBackgroundColor(dividerView, "title_divider_color");
		}

		// KITKAT is API 19. Posting delays the height change until the view's message queue runs
		// it, and a missing LayoutParams is replaced by a full-width one so the height can be set.
		if (translucentStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusBarView.post(() -> {
				ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
				}

				layoutParams.height = ScreenUtils.getStatusBarHeight();
				statusBarView.setLayoutParams(layoutParams);
			});
		}

		// Starts the background fully transparent; setBgAlpha can raise it later, e.g. 0.5f for
		// half opacity.
		if (translucentBg) {
			titleBgView.setAlpha(0f);
		}

		// Uses INVISIBLE rather than GONE, so a hidden divider still takes its space.
		dividerView.setVisibility(dividerVisible ? VISIBLE : INVISIBLE);
	}


	// ============== public methods==============

	public void addRightView(View view) {
		// Existing RelativeLayout params are reused with their size and any rules they already
		// hold, and any other kind is replaced by WRAP_CONTENT params. The view goes into the
		// action bar row, not this view, vertically centered against the row's right edge.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams = null;
		if (params != null && params instanceof RelativeLayout.LayoutParams) {
			layoutParams = (RelativeLayout.LayoutParams) params;
		}
		else {
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.alignWithParent = true;
		actionBarView.addView(view, layoutParams);
	}

	public View getDivider() {
		return dividerView;
	}

	public ImageView getLeftBackIv() {
		return leftBackIv;
	}

	public ImageView getRightIv() {
		return rightIv;
	}

	public TextView getRightTv() {
		return rightTv;
	}

	public ImageView getTitleBgIv() {
		return titleBgView;
	}

	public TextView getTitleNameTv() {
		return titleNameTv;
	}

	public void setBgAlpha(@FloatRange(from = 0f, to = 1f) float alpha) {
		titleBgView.setAlpha(alpha);
	}

	public void setLeftBackClickListener(OnClickListener onClickListener) {
		leftBackIv.setOnClickListener(onClickListener);
	}

	public void setRightImageResource(@DrawableRes int res) {
		rightIv.setImageResource(res);
	}

	public void setRightIvClickListener(OnClickListener onClickListener) {
		rightIv.setOnClickListener(onClickListener);
	}

	public void setRightText(String rightText) {
		rightTv.setText(rightText);
	}

	public void setRightTvClickListener(OnClickListener onClickListener) {
		rightTv.setOnClickListener(onClickListener);
	}

	/**
	 * An empty or null title hides the text with GONE and leaves the old text in place; a
	 * non-empty one sets and shows it.
	 */
	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			titleNameTv.setVisibility(GONE);
		}
		else {
			titleNameTv.setText(title);
			titleNameTv.setVisibility(VISIBLE);
		}
	}


}
