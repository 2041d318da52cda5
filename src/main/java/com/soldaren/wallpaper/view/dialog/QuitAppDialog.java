/*
 * Asks for exit confirmation and loads a native ad into its container each time it is shown.
 * Confirming records usage time, finishes the host activity and ends the process.
 */
package com.soldaren.wallpaper.view.dialog;

import android.content.Context;
import android.os.Process;
import android.widget.RelativeLayout;

import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.nativead.QuitAppNativeAd;
import com.soldaren.wallpaper.kernel.App;

public class QuitAppDialog extends BaseDialog {
	private RelativeLayout adContainer;

	public QuitAppDialog(Context context) {
		super(context);
	}


	@Override
	protected void initListener() {
		findViewById(R.id.wallpaperdd_quit_button_cancel).setOnClickListener(view -> dismiss());
		findViewById(R.id.wallpaperdd_quit_button_ok).setOnClickListener(view -> { // 确定退出
			// Runs first, because nothing placed after the process is killed executes.
			App.totalUseDuration();
			dismiss();
			if (mActivity != null) {
				mActivity.finish();
			}
			try {
				Process.killProcess(Process.myPid());
				// System.exit follows as a second way to end the process.
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	@Override
	protected void initView() {
		adContainer = findViewById(R.id.wallpaperdd_quit_ad_view);
	}

	@Override
	protected void initWindow() {
		setCanceledOnTouchOutside(false);
	}


	@Override
	public void show(){
		super.show();
		// A new ad object is created and bound on every show.
		QuitAppNativeAd quitAppNativeAd = new QuitAppNativeAd("退出App");
		quitAppNativeAd.convert(mActivity, adContainer, 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wallpaperdd_dialog_quit_app;
	}
}
