/*
 * Offers two actions, going home or picking local media, reported through OnSelectListener. The
 * Builder collects the activity, whether the list is video, and the listener. create returns null
 * for a destroyed activity, and Builder.show swallows any exception, including the one from
 * calling show on that null. With no listener, neither option does anything.
 */
package com.soldaren.wallpaper.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;

/**
 * 选择去首页或选择本地资源的对话框。
 */
public class SelectCurrentUseDialog extends BaseDialog {
	private Builder builder = null;

	public SelectCurrentUseDialog(@NonNull Context context, Builder builder) {
		super(context);
		this.builder = builder;
	}

	@Override
	protected int getLayoutId() { return R.layout.wallpaperdd_popup_select_current_use; }

	@Override
	protected void initListener() {

		findViewById(R.id.go_home_tv).setOnClickListener(view ->
		{
			// The listener runs before dismiss; without a listener the tap leaves the dialog open.
			if (builder != null && builder.listener != null) {
				builder.listener.onGoHome(this);
				this.dismiss();
			}
		});
	}

	@Override
	protected void initView() {
		TextView localTv = findViewById(R.id.go_local_tv);
		if (builder != null) {
			// The label follows isVideoList; without a builder, the local option keeps its layout
			// text and gets no click handler.
			String tips = builder.isVideoList ? "选择本地视频" : "选择本地图片";
			localTv.setText(tips);
			localTv.setOnClickListener(view ->
			{
				if (builder != null && builder.listener != null) {
					builder.listener.onGoLocal(this);
					this.dismiss();
				}
			});
		}

	}

	@Override
	protected void initWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = (int) (DensityUtils.dp2px(270));
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);

		setCancelable(true);
		// Closes on the back key and on outside taps, with no listener call.
		setCanceledOnTouchOutside(true);
	}


	public interface OnSelectListener {
		void onGoHome(SelectCurrentUseDialog dialog);
		void onGoLocal(SelectCurrentUseDialog dialog);
	}

	public static class Builder {
		Activity activity;
		boolean isVideoList;
		SelectCurrentUseDialog.OnSelectListener listener;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public SelectCurrentUseDialog create() {
			if (ActivityUtils.isDestroy(activity)) {
				return null;
			}
			return new SelectCurrentUseDialog(activity, this);
		}

		public Builder setIsVideoList(boolean isVideoList) {
			this.isVideoList = isVideoList;
			return this;
		}

		/**
		 * Sets the listener used by both options.
		 */
		public Builder setOnInstallListener(SelectCurrentUseDialog.OnSelectListener l) {
			listener = l;
			return this;
		}

		public void show() {
			try {
				// A null from create makes show throw; the empty catch hides it, so nothing
				// appears for a destroyed activity.
				create().show();
			} catch (Exception e) {

			}
		}
	}
}
