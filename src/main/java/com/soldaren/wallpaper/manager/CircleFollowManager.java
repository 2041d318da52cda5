/*
 * Gives the app one shared object for following and unfollowing circles: each public method
 * forwards its arguments unchanged to one IFollowAgent and returns what the agent returns, so all
 * follow state, pending requests and listener calls live in that agent.
 */
package com.soldaren.wallpaper.manager;

import android.app.Activity;

import com.soldaren.wallpaper.manager.circlefollow.CircleFollowImpl;
import com.soldaren.wallpaper.manager.circlefollow.IFollowAgent;
import com.soldaren.wallpaper.manager.circlefollow.IFollowListener;

import java.util.List;

/**
 * @Description: 管理用户关注的圈子
 */

public class CircleFollowManager {
	/**
	 * Assigned once by the private constructor and never replaced, so every caller of getInstance
	 * reaches the same agent and sees the same followed ids.
	 */
	private IFollowAgent agent = null;

	private CircleFollowManager() {
		agent = new CircleFollowImpl();
	}

	public static CircleFollowManager getInstance() {
		return CircleFollowInstanceHolder.instance;
	}

	public void request() {
		agent.request();
	}

	public void init() {
		agent.init();
	}

	public void clickAction(Activity activity, int followCallbackId, int circleId, IFollowListener listener) {
		agent.clickAction(activity, followCallbackId, circleId, listener);
	}

	public void requestCancelFollow(int circleId, boolean isToast, IFollowListener listener) {
		agent.requestCancelFollow(circleId, isToast, listener);
	}

	public boolean isFollowed(int circleId) {
		return agent.isFollowed(circleId);
	}

	public boolean isRequesting(int circleId) {
		return agent.isRequesting(circleId);
	}

	public void updateFollow(List<Integer> circleIds, boolean isSave) {
		agent.updateFollow(circleIds, isSave);
	}

	public void updateFollow(int circleId, boolean isFollowed) {
		agent.updateFollow(circleId, isFollowed);
	}

	public void addFollow(int circleId) {
		agent.addFollow(circleId);
	}

	public void addFollow(List<Integer> circleIds) {
		agent.addFollow(circleIds);
	}

	public void cancelFollow(int circleId) {
		agent.cancelFollow(circleId);
	}

	public void clear() {
		agent.clear();
	}

	private static class CircleFollowInstanceHolder {
		/**
		 * Built when the holder class is first loaded, which happens on the first getInstance
		 * call; JVM class initialization runs this only once, even with concurrent callers.
		 */
		private final static CircleFollowManager instance = new CircleFollowManager();
	}
}
