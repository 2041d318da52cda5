/*
 * Lays out sign-in dialog day cells in one horizontal row, one SignDialogItemView per SignData,
 * and routes taps on them. setWidth must be called before setSignDataList, because each cell reads
 * the stored width and margin when it is added; unset values give zero-width cells. A tap on
 * today's unsigned cell is forwarded to the OnSignClickListener, and other taps only show a toast.
 */
package com.soldaren.wallpaper.ui.level.view.signin;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.model.level.SignData;

import java.util.List;

public class SignDialogView extends LinearLayout {

	private int itemWidth, itemMargin;
	private OnSignClickListener clickListener;

	public void setSignClickListener(OnSignClickListener signClickListener) {
		this.clickListener = signClickListener;
	}

	public SignDialogView(Context context) {
		this(context, null);
	}

	public SignDialogView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SignDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setOrientation(HORIZONTAL);
	}

	public void setSignDataList(List<SignData> data) {
		// A null or empty list returns before removeAllViews, so the cells already shown stay in
		// place.
		if (ListUtils.isEmpty(data)) {
			return;
		}

		removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			addItemView(i, data.get(i));
		}
	}

	public void setWidth(int width, int margin) {
		this.itemWidth = width;
		this.itemMargin = margin;
	}

	private void addItemView(int i, SignData data) {
		SignDialogItemView dialogItemView = new SignDialogItemView(getContext());
		dialogItemView.setSignData(data);
		dialogItemView.setOnClickListener(new SignItemClickListener(data));
		LayoutParams params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		// The margin goes only between cells: 7 cells of 40px with a margin of 8 take 7*40 + 6*8 =
		// 328px.
		if (i > 0) {
			params.leftMargin = itemMargin;
		}
		addView(dialogItemView, params);
	}

	public interface OnSignClickListener {
		void onSignIn();
	}

	private class SignItemClickListener implements View.OnClickListener {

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
