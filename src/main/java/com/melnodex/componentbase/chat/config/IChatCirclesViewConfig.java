/*
 * Supplies the two views obtained through IChatConfig.getCirclesViewImpl for a group id.
 */
package com.melnodex.componentbase.chat.config;

import android.view.View;

public interface IChatCirclesViewConfig {

	View getCirclesChatView();

	View getCirclesFollowBtn();

}
