package com.soldaren.wallpaper.manager;

import android.app.Activity;

import com.soldaren.wallpaper.manager.follow.FollowImpl;
import com.soldaren.wallpaper.manager.follow.IFollowAgent;
import com.soldaren.wallpaper.manager.follow.IFollowListener;

import java.util.List;

/**
 * @Description: 管理用户关注信息
 */

public class FollowManager {
	private IFollowAgent agent = null;
	
	private FollowManager() {
		agent = new FollowImpl();
	}
	
	public static FollowManager getInstance() {
		return FollowInstanceHolder.instance;
	}
	
	public void request() {
		agent.request();
	}
	
	public void init() {
		agent.init();
	}
	
	public void clickAction(Activity activity, int uid, int actionType, IFollowListener listener) {
		agent.clickAction(activity, uid, actionType, listener);
	}
	
	public void clickAction(Activity activity, int uid, int actionType, String method, String source, IFollowListener listener) {
		agent.clickAction(activity, uid, actionType, method, source, listener);
	}
	
	public boolean isFollowed(int uid) {
		return agent.isFollowed(uid);
	}
	
	public boolean isRequesting(int uid) {
		return agent.isRequesting(uid);
	}
	
	public void updateFollow(List<Integer> uids, boolean isFollowed) {
		agent.updateFollow(uids, isFollowed);
	}
	
	public void addFollow(int uid) {
		agent.addFollow(uid);
	}
	
	public void cancelFollow(int uid) {
		agent.cancelFollow(uid);
	}
	
	public void addRequesting(int uid) {
		agent.addRequesting(uid);
	}
	
	public void cancelRequesting(int uid) {
		agent.cancelRequesting(uid);
	}
	
	public void clear() {
		agent.clear();
	}
	
	private static class FollowInstanceHolder {
		private final static FollowManager instance = new FollowManager();
	}
}
