/*
 * Shows the user's level card. It inflates a layout, then sizes the root view to the screen width
 * minus side margins, with the height at a fixed ratio of that width. setLevelData fills the level
 * text, total experience, progress bar and next-level line from LevelData. The optional
 * LogTaskData decides which images are reloaded. Experience numbers are styled by buildExpSpan,
 * which places the number in a string resource and then enlarges, whitens and bolds it.
 */
package com.soldaren.wallpaper.ui.level.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.commonres.utils.GlideRequestOptions;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.level.LogTaskData;

import java.util.Locale;

public class UserLevelCardView extends RelativeLayout
{
	private RelativeLayout rootView;
	private ImageView levelBgView;
	private ImageView levelLogoView;
	private TextView userLevelText;
	private TextView userExpText;
	private TextView upExpText;
	private LevelProgressView progressView;

	public UserLevelCardView(Context context)
	{
		this(context, null);
	}

	public UserLevelCardView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public UserLevelCardView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Inflation has to come first, because initViews looks up children of the inflated layout.
		inflate(context, R.layout.wallpaperdd_activity_user_level_card_view, this);
		initViews();
	}

	private void initViews()
	{
		rootView = findViewById(R.id.root_view);
		levelBgView = findViewById(R.id.level_bg_iv);
		levelLogoView = findViewById(R.id.level_logo_iv);

		userLevelText = findViewById(R.id.user_level_tv);
		userExpText = findViewById(R.id.user_exp_tv);
		upExpText = findViewById(R.id.up_exp_tv);
		progressView = findViewById(R.id.user_level_progress_view);
		// 卡片宽度（屏幕宽度减去左右 12dp 边距），高度按固定比例计算
		int screenWidth = (int) ((int) (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(12) * 2)) ;
		// Worked example: a 1080 px screen at density 3 gives 1080 - 36 * 2 = 1008 px of width,
		// and 1008 * 0.5654762 truncates to a 570 px height.
		int bgHeight = (int) (screenWidth * 0.5654762f );
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bgHeight);
		// New layout params replace any height from the layout file; the width still matches the
		// parent.
		rootView.setLayoutParams(layoutParams);
	}

	public void setLevelData(LevelData data, LogTaskData logTaskData)
	{
		// With null data the card keeps whatever it showed before.
		if ( data == null ) {
			return;
		}

		if ( logTaskData != null ) {
			// After a task result, images reload only on a level-up, and the logo always changes
			// then.
			if ( logTaskData.isLevelUp() ) {
				GlideImageLoader.bindImage(getContext(), data.getIcon(), levelLogoView,
						GlideRequestOptions.getTransparentOptions());
				// The background changes only when (level - 1) is a multiple of 4. For example,
				// reaching level 5 gives 4 % 4 == 0, so the background reloads; reaching level 6
				// gives 5 % 4 == 1, so it is kept.
				if ( (data.getLevel() -1)  % 4 == 0 ) {
					GlideImageLoader.bindImage(getContext(), data.getImage(), levelBgView,
							GlideRequestOptions.getTransparentOptions());
				}
			}
		}
		else {
			// With no task result, as on a first display, both the background and the logo are
			// loaded.
			GlideImageLoader.bindImage(getContext(), data.getImage(), levelBgView,
					GlideRequestOptions.getTransparentOptions());
			GlideImageLoader.bindImage(getContext(), data.getIcon(), levelLogoView,
					GlideRequestOptions.getTransparentOptions());
		}

		userLevelText.setText(String.format(Locale.getDefault(), "Lv %d", data.getLevel()));
		userExpText.setText(buildExpSpan(R.string.wallpaperdd_user_level_current_exp, String.valueOf(data.getTotalExp())));

		progressView.setLevelData(data.getLevel(), data.getUpExp(), data.getUpTotalExp());

		// At level 32, the top level, the line showing experience needed for the next level is
		// replaced by the top-level message.
		if ( data.getLevel() >= 32 ) {
			upExpText.setText("您已到达顶级了哦~");
		}
		else {
			upExpText.setText(buildExpSpan(R.string.wallpaperdd_user_level_up_exp, String.valueOf(data.getUpExp())));
		}
	}

	private Spannable buildExpSpan(@StringRes int resId, String expString)
	{
		// The number is the format argument, and its span range is found by searching the
		// formatted text for the number's digits, so only the first match is styled.
		String totalStr = getContext().getString(resId, expString);
		Spannable spannable = new SpannableString(totalStr);
		// A null number returns the formatted text with no styling.
		if ( expString == null ) {
			return spannable;
		}

		int start = totalStr.indexOf(expString);
		int end = start + expString.length();
		// If the digits are not found, start is -1 and setSpan throws; the catch prints the error
		// and returns the text with whatever spans were already applied.
		try {
			// AbsoluteSizeSpan(int) takes pixels, so 16sp is converted first.
			spannable.setSpan(new AbsoluteSizeSpan((int) DensityUtils.sp2px(16)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int highlightColor = Color.WHITE;
			spannable.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannable;
	}
}
