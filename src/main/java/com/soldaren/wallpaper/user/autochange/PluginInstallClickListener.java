/*
 * Handles the upgrade button of the plugin prompt: it dismisses the dialog first and then asks
 * WPPluginInstall to install the plugin from assets.
 */
package com.soldaren.wallpaper.user.autochange;

import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.wallpaper.video.WPPluginInstall;

class PluginInstallClickListener implements DDAlertDialog.OnClickListener {
	final AutoChangeOptionsView optionsView;

	PluginInstallClickListener(AutoChangeOptionsView optionsView) {
		this.optionsView = optionsView;
	}

	@Override
	public void onClick(DDAlertDialog dialog) {
		dialog.dismiss();
		WPPluginInstall.getInstance().installFromAssets();
	}
}
