/*
 * Relays the two IFollowListener callbacks to its CircleFollowButton: onStart shows the button's
 * loading view, and onFinish calls convert with the button's own circleId.
 */
package com.soldaren.wallpaper.view;

import com.soldaren.wallpaper.manager.circlefollow.IFollowListener;

class CircleFollowButtonListener implements IFollowListener {
    final CircleFollowButton button;

    CircleFollowButtonListener(CircleFollowButton button) {
        this.button = button;
    }

    @Override
    public void onStart() {
        button.showLoadingView();
    }

    @Override
    public void onFinish() {
        button.convert(button.circleId);
    }
}
