/*
 * Draws one day of the home sign-in strip: a background icon, either an experience label inside
 * expLayout or a coin label, and a date label below. The constructor inflates the layout into this
 * view and binds the children; setSignData then sets icon size, drawable, visibility, alpha, text
 * size and selected state from the record's date type and signed flag. Signed days show only the
 * small signed icon, today's unsigned day is enlarged and selected, and the other days show their
 * reward dimmed. getSignReward gives the text for whichever label is used.
 */
package com.soldaren.wallpaper.ui.level.view.signin;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.level.SignData;

import java.util.Locale;

public class SignItemView extends RelativeLayout {

	/**
	 * Icon sizes in pixels, computed once: 22dp for a signed day, 26dp for an unsigned day and
	 * 30dp for today's unsigned day.
	 */
	private static final int signedIconSize = (int)DensityUtils.dp2px(22);
	private static final int unsignIconSize = (int)DensityUtils.dp2px(26);
	private static final int coinIconSize = (int)DensityUtils.dp2px(30);

	/**
	 * These are passed to setTextSize, so they are in sp.
	 */
	private static final int selectedTextSize = 14;
	private static final int unselectedTextSize = 12;

	// 签到背景
	private ImageView bgView;
	// 经验背景
	private View expLayout;
	// 经验值
	private TextView expView;
	// 带面额的多多币
	private TextView coinView;
	// 签到时间
	private TextView dateView;

	public SignItemView(Context context) {
		this(context, null);
	}

	public SignItemView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SignItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Inflating with this as the root attaches the layout's views directly, so bindViews can
		// find them right after.
		View.inflate(context, R.layout.wallpaperdd_item_sign_view, this);
		bindViews();

		setClipChildren(false);
	}

	private void bindViews() {
		bgView = findViewById(R.id.sign_bg_iv);

		expLayout = findViewById(R.id.sign_exp_ll);
		expView = findViewById(R.id.sign_exp_tv);
		// This is null when no SignInView has been constructed yet; the label then keeps its
		// layout font.
		Typeface signTypeface = SignInView.mSignTTF;
		if (signTypeface != null) {
			expView.setTypeface(signTypeface);
		}
		coinView = findViewById(R.id.sign_coin_tv);
		dateView = findViewById(R.id.sign_date_tv);
		// The date text color comes from the skin resource rather than the layout.
		SkinManager.getInstance().setTextViewColor(dateView, "home_sign_date_text_color");
	}

	/**
	 * Coin days show the amount with the coin name and no plus sign, while experience days show
	 * only a signed number; for an exp of 5, these give "5多多币" and "+5".
	 */
	public String getSignReward(SignData signData) {
		if (signData != null) {
			if (signData.isCoin()) {
				// 金币奖励
				return String.format(Locale.getDefault(),
						"%d多多币", signData.getExp());
			} else {
				return String.format(Locale.getDefault(),
						"+%d", signData.getExp());
			}
		}
		return "";
	}

	public void setSignData(SignData signData) {
		if (signData == null) {
			return;
		}
		// If any child view is missing, the whole update is skipped.
		if (bgView != null && expLayout != null && expView != null && dateView != null && coinView != null) {
			switch (signData.getDateType()) {
				case "before":
					if (signData.getSignIn()) {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(signedIconSize, signedIconSize);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						bgView.setLayoutParams(layoutParams);
						bgView.setImageResource(R.drawable.wallpaperdd_icon_level_view_signed);

						// INVISIBLE keeps expLayout's space so the cell's height does not change,
						// while the coin label is removed with GONE.
						expLayout.setVisibility(View.INVISIBLE);
						coinView.setVisibility(View.GONE);

					} else {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(unsignIconSize, unsignIconSize);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						bgView.setLayoutParams(layoutParams);
						if (signData.isCoin()) {
							bgView.setImageResource(R.drawable.wallpaperdd_icon_level_view_coin_unsign);
							expLayout.setVisibility(View.INVISIBLE);
							coinView.setVisibility(View.VISIBLE);
							coinView.setText(getSignReward(signData));
						} else {
							bgView.setImageResource(R.drawable.wallpaperdd_icon_level_view_exp_unsign_bg);
							expLayout.setSelected(false);
							expLayout.setVisibility(View.VISIBLE);
							expView.setAlpha(0.8f);
							expView.setText(getSignReward(signData));
							coinView.setVisibility(View.GONE);
						}
					}
					// Set after the branches so a cell that was earlier today's enlarged label
					// returns to 12sp.
					expView.setTextSize(unselectedTextSize);
					dateView.setText(signData.getDate());
					dateView.setSelected(false);
					break;
				case "today":
					if (signData.getSignIn()) {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(signedIconSize, signedIconSize);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						bgView.setLayoutParams(layoutParams);
						bgView.setImageResource(R.drawable.wallpaperdd_icon_level_view_signed);
						expLayout.setVisibility(View.INVISIBLE);
						coinView.setVisibility(View.GONE);

						// Today's signed cell replaces the date with the signed text.
						dateView.setText("已签");
						dateView.setSelected(false);
					} else {
						RelativeLayout.LayoutParams layoutParams =
								new RelativeLayout.LayoutParams(
										coinIconSize,
										coinIconSize);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						bgView.setLayoutParams(layoutParams);
						if (signData.isCoin()) {
							bgView.setImageResource(R.drawable.wallpaperdd_icon_level_view_coin_sign);
							expLayout.setVisibility(View.INVISIBLE);
							coinView.setVisibility(View.VISIBLE);
							coinView.setText(getSignReward(signData));
						} else {
							bgView.setImageResource(R.drawable.wallpaperdd_icon_level_view_signed_bg);
							expLayout.setVisibility(View.VISIBLE);
							expLayout.setSelected(true);
							// Full alpha and 14sp text mark today's experience reward; past and
							// future rewards use 0.8 alpha and 12sp.
							expView.setAlpha(1f);
							expView.setText(getSignReward(signData));
							expView.setTextSize(selectedTextSize);
							coinView.setVisibility(View.GONE);
						}
						dateView.setText("签到");
						dateView.setSelected(true);
					}
					break;
				case "after":
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(unsignIconSize, unsignIconSize);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					bgView.setLayoutParams(layoutParams);
					if (signData.isCoin()) {
						bgView.setImageResource(R.drawable.wallpaperdd_icon_level_view_coin_unsign);
						expLayout.setVisibility(View.INVISIBLE);
						coinView.setVisibility(View.VISIBLE);
						coinView.setText(getSignReward(signData));
					} else {
						bgView.setImageResource(R.drawable.wallpaperdd_icon_level_view_exp_unsign_bg);
						expLayout.setSelected(false);
						expLayout.setVisibility(View.VISIBLE);
						expView.setAlpha(0.8f);
						expView.setText(getSignReward(signData));
						expView.setTextSize(unselectedTextSize);
						coinView.setVisibility(View.GONE);
					}
					dateView.setText(signData.getDate());
					dateView.setSelected(false);
					break;
			}
		}
	}
}
