/*
 * Builds the home sign-in strip: a horizontal row where day items alternate with connecting lines,
 * with taps routed through OnSignClickListener just as in the dialog row. The constructor loads
 * the shared typeface once into a static field, which SignItemView reads when it binds its views,
 * so an item created before any SignInView falls back to the layout font. For n records, the row
 * holds n items and n-1 lines.
 */
package com.soldaren.wallpaper.ui.level.view.signin;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.model.level.SignData;

import java.util.List;

public class SignInView extends LinearLayout {

	/**
	 * Static, so the asset font is loaded once per process and shared by every SignItemView.
	 */
	public static Typeface mSignTTF;
	private OnSignClickListener clickListener;

	public void setSignClickListener(OnSignClickListener signClickListener) {
		this.clickListener = signClickListener;
	}

	public SignInView(Context context) {
		this(context, null);
	}

	public SignInView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SignInView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (mSignTTF == null) {
			mSignTTF = Typeface.createFromAsset(context.getAssets(), "fonts/user_sign.ttf");
		}

		setOrientation(HORIZONTAL);
		// Turning off clipping lets children draw past their own bounds and this row's bounds.
		setClipChildren(false);
		setClipToPadding(false);
	}

	public void setSignDataList(List<SignData> data) {
		if (ListUtils.isEmpty(data)) {
			return;
		}

		removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			SignData signItem = data.get(i);
			// The line before item i takes item i's state, so the segment leading into a signed
			// day or into today is drawn highlighted.
			if (i > 0) {
				addLine(signItem);
			}
			addItem(signItem);
		}
	}
	private void addItem(SignData signData) {
		SignItemView itemView = new SignItemView(getContext());
		itemView.setSignData(signData);
		itemView.setOnClickListener(new SignItemClickListener(signData));
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(itemView, params);
	}

	private void addLine(SignData signData) {
		SignLineView lineView = new SignLineView(getContext());
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int)DensityUtils.dp2px(1));
		params.topMargin = (int)DensityUtils.dp2px(15);
		// A weight of 1 splits the leftover width evenly among the lines, while items keep their
		// wrapped width.
		params.weight = 1f;
		lineView.setLayoutParams(params);
		// The date type is matched ignoring case here, while SignItemView's switch matches it
		// exactly.
		lineView.setSignIn(signData.getSignIn() || StringUtils.equalsIgnoreCase(signData.getDateType(), "today"));
		addView(lineView);
	}

	public interface OnSignClickListener {
		void onSignIn();
	}

	private class SignItemClickListener implements OnClickListener {

		private SignData signData = null;
		public SignItemClickListener(SignData data) {
			signData = data;
		}

		@Override
		public void onClick(View v) {
			if (signData != null) {
				if (signData.isToday()) {
					if (signData.getSignIn()) {
						ToastUtils.showShort("今日已签到");
					} else if (clickListener != null) {
						clickListener.onSignIn();
					}
				} else if (signData.isAfter()) {
					ToastUtils.showShort("当日签到后可获得奖励");
				} else if (signData.isBefore()) {
					if (signData.getSignIn()) {
						ToastUtils.showShort("当日已签到获得奖励");
					} else {
						ToastUtils.showShort("当日未签到");
					}
				}
			}
		}
	}
}
