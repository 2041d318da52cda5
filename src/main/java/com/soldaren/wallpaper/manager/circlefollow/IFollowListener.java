/*
 * Callbacks around a circle follow request: onStart before sending, onFinish after the response.
 */
package com.soldaren.wallpaper.manager.circlefollow;

public interface IFollowListener {

    void onStart();

    void onFinish();
}
