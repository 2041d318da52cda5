/*
 * Posted to the main thread by InviteCodeViewModel.shareInviteCode once the share bitmap has been
 * produced.
 */
package com.soldaren.wallpaper.ui.coin.invite;

/**
 * Dismisses the view model's loading dialog.
 */
class InviteCodeDismissTask implements Runnable {
    final InviteCodeViewModel viewModel;

    InviteCodeDismissTask(InviteCodeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        viewModel.dismissDialog();
    }
}
