/*
 * Single callback fired when clickAction begins a follow or confirmed unfollow.
 */
package com.soldaren.wallpaper.manager.follow;

public interface IFollowListener {

    void onStart();

}
