/*
 * Handles the cancel button of the plugin-upgrade prompt: it only dismisses the dialog and does
 * nothing with the options view.
 */
package com.soldaren.wallpaper.user.autochange;

import com.soldaren.common.ui.view.dialog.DDAlertDialog;

class DismissClickListener implements DDAlertDialog.OnClickListener {
	final AutoChangeOptionsView optionsView;

	DismissClickListener(AutoChangeOptionsView optionsView) {
		this.optionsView = optionsView;
	}

	@Override
	public void onClick(DDAlertDialog dialog) {
		dialog.dismiss();
	}
}
