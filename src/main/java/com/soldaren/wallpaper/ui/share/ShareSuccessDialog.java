/*
 * Shown after a successful share, offering to close or to share the same item again. Continuing
 * reopens ImShareDialog on the dialog's activity with the held item. onStop drops that reference,
 * so continuing only reopens the share dialog while shareData is still set.
 */
package com.soldaren.wallpaper.ui.share;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;

public class ShareSuccessDialog extends BaseDialog{

	private TextView knowButton;
	private TextView continueButton;

	private Parcelable shareData = null;

	public ShareSuccessDialog(Context context, Parcelable shareData) {
		super(context);

		this.shareData = shareData;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wallpaperdd_dialog_share_success;
	}

	@Override
	protected void initListener() {
		knowButton.setOnClickListener(v -> {
			UmengEvent.logImShareSuccessDialog("我知道了");
			dismiss();
		});

		continueButton.setOnClickListener(v -> {
			UmengEvent.logImShareSuccessDialog("继续分享");

			// Null once onStop has run, in which case the button only dismisses.
			if (shareData != null) {
				ImShareDialog.show(mActivity, shareData);
			}
			dismiss();
		});
	}

	@Override
	protected void initView() {
		knowButton = findViewById(R.id.leftButton);
		// The left button's colour and both labels are set in code, overriding whatever the layout
		// specifies.
		knowButton.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_black_2_color));
		knowButton.setText("我知道了");
		continueButton = findViewById(R.id.rightButton);
		continueButton.setText("继续分享");

		UmengEvent.logImShareSuccessDialog("展示");
	}

	@Override
	protected void initWindow() {
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) DensityUtils.dp2px(300);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		setCancelable(true);
		// The back key dismisses the dialog, while touches outside it do not.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStop() {
		super.onStop();

		shareData = null;
	}

}
