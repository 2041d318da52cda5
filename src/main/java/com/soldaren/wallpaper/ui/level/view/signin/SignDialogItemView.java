/*
 * Renders one day cell of the sign-in dialog: a date label, an icon and a reward label, filled
 * from a SignData record. setSignData picks the icon size, drawable, text and selected state from
 * the record's date type ("before", "today", "after") and its signed flag, and getSignReward
 * builds the reward text it shows. The child views are looked up in initView, and setSignData does
 * nothing until all three lookups have found their view.
 */
package com.soldaren.wallpaper.ui.level.view.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.ui.base.BaseView;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.level.SignData;

import java.util.Locale;

public class SignDialogItemView extends BaseView {
	private TextView dateView, expView;
	private ImageView logoView;

	/**
	 * 22dp converted to pixels once when the class loads; signed icons use this fixed, centered
	 * size, while unsigned ones stretch to fill the parent.
	 */
	private static final int iconSize = (int)DensityUtils.dp2px(22);

	public SignDialogItemView(Context context) {
		super(context);
	}

	public SignDialogItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SignDialogItemView(Context context, AttributeSet attrs, int id) {
		super(context, attrs, id);
	}

	/**
	 * Coin and experience rewards share the getExp value and differ only in the suffix; for
	 * example, an exp of 5 gives "+5多多币" for a coin day and "+5经验" otherwise. A null record gives
	 * an empty string.
	 */
	public String getSignReward(SignData signData) {
		if (signData != null) {
			if (signData.isCoin()) {
				// 金币奖励
				return String.format(Locale.getDefault(),
						"+%d多多币", signData.getExp());
			} else {
				return String.format(Locale.getDefault(),
						"+%d经验", signData.getExp());
			}
		}
		return "";
	}
	@Override
	protected void initView() {
		dateView = findViewById(R.id.sign_date_tv);
		logoView = findViewById(R.id.sign_logo_iv);
		expView = findViewById(R.id.sign_exp_tv);
	}

	public void setSignData(SignData signData) {
		if (signData == null) {
			return;
		}
		// Skips the update if initView has not bound the child views.
		if (dateView != null && logoView != null && expView != null) {
			// The string switch throws NullPointerException when the date type is null, and an
			// unmatched value leaves the cell unchanged.
			switch (signData.getDateType()) {
				case "before":
					if (signData.getSignIn()) {
						// Layout params are rebuilt on every call, so a cell that changes state
						// does not keep the size from its previous state.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						logoView.setLayoutParams(layoutParams);
						logoView.setImageResource(R.drawable.wallpaperdd_icon_level_view_signed);
					} else {

						RelativeLayout.LayoutParams layoutParams =
								new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.MATCH_PARENT);
						logoView.setLayoutParams(layoutParams);
						if (signData.isCoin()) {
							logoView.setImageResource(R.drawable.wallpaperdd_icon_level_view_coin_unsign);
						} else {
							logoView.setImageResource(R.drawable.wallpaperdd_icon_level_view_exp_unsign);
						}
					}
					// Past days are shown unselected whether they were signed or not.
					expView.setSelected(false);
					expView.setText(getSignReward(signData));
					dateView.setSelected(false);
					dateView.setText(signData.getDate());
					break;
				case "today":
					if (signData.getSignIn()) {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						logoView.setLayoutParams(layoutParams);
						logoView.setImageResource(R.drawable.wallpaperdd_icon_level_view_signed);
						// Once today is signed, the reward label shows the signed text instead of
						// the reward.
						expView.setText("已签");
						expView.setSelected(false);
						dateView.setSelected(false);
					} else {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						logoView.setLayoutParams(layoutParams);
						if (signData.isCoin()) {
							logoView.setImageResource(R.drawable.wallpaperdd_icon_level_view_coin_sign);
						} else {
							logoView.setImageResource(R.drawable.wallpaperdd_icon_level_view_exp_sign);
						}
						expView.setText(getSignReward(signData));
						// Only today's unsigned cell sets both labels selected; that is also the
						// only cell whose tap reaches onSignIn in SignDialogView.
						expView.setSelected(true);
						dateView.setSelected(true);
					}
					dateView.setText(signData.getDate());
					break;
				case "after":
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					logoView.setLayoutParams(layoutParams);
					if (signData.isCoin()) {
						logoView.setImageResource(R.drawable.wallpaperdd_icon_level_view_coin_unsign);
					} else {
						logoView.setImageResource(R.drawable.wallpaperdd_icon_level_view_exp_unsign);
					}
					expView.setSelected(false);
					expView.setText(getSignReward(signData));
					dateView.setSelected(false);
					dateView.setText(signData.getDate());
					break;
			}
		}
	}

	@Override
	protected void initListener() {

	}
	@Override
	protected int getLayoutId() {
		// The inflated layout has to hold sign_date_tv, sign_logo_iv and sign_exp_tv, or
		// setSignData will skip every update.
		return R.layout.wallpaperdd_view_sign_dialog_item;
	}
}
