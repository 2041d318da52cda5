package com.soldaren.wallpaper.manager;

import com.melnodex.componentbase.chat.ChatComponent;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

public class MessageManager {
	
	public static MessageManager getInstance() {
		return MessageInstanceHolder.instance;
	}
	
	private MessageManager() {
	
	}
	
	private boolean hasPushCmtFlag = false;
	private boolean hasPushShareFlag = false;
	private boolean hasPushPraiseFlag = false;
	private boolean hasPushFollowFlag = false;
	
	private boolean isLoggedIn() {
		return WallpaperLoginUtils.getInstance().isLogin();
	}

	public boolean hasUnreadIMNewMessage() {
		if (isLoggedIn()) {
			UserData user = WallpaperLoginUtils.getInstance().getUserData();
			if (ChatComponent.Ins.service().isLogin()) {
				return user.getUnreadImMsgCount() > 0;
			} else {
				return user.getUnreadImMsgCount() > 0 || user.getUnread_im_msg() > 0;
			}
		}
		return false;
	}
	
	public boolean hasPraiseNewMessage() {
		if (isLoggedIn()) {
			UserData user = WallpaperLoginUtils.getInstance().getUserData();
			return user.getNewest_praise_msgid() > user.getUsed_praise_msgid() || hasPushPraiseFlag;
		}
		return false;
	}
	
	public boolean hasShareNewMessage() {
		if (isLoggedIn()) {
			UserData user = WallpaperLoginUtils.getInstance().getUserData();
			return user.getNewest_share_msgid() > user.getUsed_share_msgid() || hasPushShareFlag;
		}
		return false;
	}

	public boolean hasSystemNewMessage() {
		if (isLoggedIn()) {
			UserData user = WallpaperLoginUtils.getInstance().getUserData();
			return user.getNewest_sys_msg_id() > user.getUsed_sys_msg_id() ||
					user.getNewest_sys_interact_msg_id() > user.getUsed_sys_interact_msg_id();
		}
		return false;
	}
	
	public boolean hasCmtNewMessage() {
		if (isLoggedIn()) {
			UserData user = WallpaperLoginUtils.getInstance().getUserData();
			return user.getNewest_cmt_msgid() > user.getUsed_cmt_msgid() || hasPushCmtFlag;
		}
		return false;
	}
	
	public boolean hasFollowNewMessage() {
		if (isLoggedIn()) {
			UserData user = WallpaperLoginUtils.getInstance().getUserData();
			return user.getNewest_follow_msgid() > user.getUsed_follow_msgid() || hasPushFollowFlag;
		}
		return false;
	}

	public boolean hasDynamicNewMessage() {
		if (isLoggedIn()) {
			UserData user = WallpaperLoginUtils.getInstance().getUserData();
			return user.getNewest_post_msg_id() > user.getUsed_post_msg_id();
		}
		return false;
	}

	public boolean hasMessageCenterNewMessage(){
		return isLoggedIn() &&
				(hasUnreadIMNewMessage()
						|| hasPraiseNewMessage()
						|| hasShareNewMessage()
						|| hasCmtNewMessage()
						|| hasFollowNewMessage()
						|| hasSystemNewMessage());
	}
	
	public boolean hasNewMessage() {
		return isLoggedIn() &&
				(hasUnreadIMNewMessage()
						|| hasPraiseNewMessage()
						|| hasShareNewMessage()
						|| hasFollowNewMessage()
						|| hasCmtNewMessage()
						|| hasSystemNewMessage());
	}
	
	// 按消息类型查询是否有新消息
	public boolean hasNewMessage(int eventType) {
		switch (eventType) {
			case 100:
				return hasFollowNewMessage();
			case 101:
				return hasPraiseNewMessage();
			case 102:
				return hasCmtNewMessage();
			case 103:
				return hasShareNewMessage();
			case 104:
				return hasSystemNewMessage();
			case 105:
				return hasDynamicNewMessage();
			case 106:
				return hasUnreadIMNewMessage();
			default:
				return false;
		}
	}
	
	public void setUnreadIMNewMessageCount(int count) {
		if (isLoggedIn()) {
			UserData user = WallpaperLoginUtils.getInstance().getUserData();
			long value = count;
			user.setUnreadImMsgCount(value);
			AppDepend.Ins.provideDataManager().setUnReadIMMessageCount(value);
		}
	}
	
	public void setUnreadIMOfflineMessageCount(int count) {
		if (isLoggedIn()) {
			UserData user = WallpaperLoginUtils.getInstance().getUserData();
			long value = count;
			user.setUnread_im_msg(value);
			AppDepend.Ins.provideDataManager().setUnReadIMOfflineMessageCount(value);
		}
	}
	
	public void setHasPushCmtMsg(boolean has) {
		hasPushCmtFlag = has;
	}
	
	public void setHasPushFollowMsg(boolean has) {
		hasPushFollowFlag = has;
	}
	
	public void setHasPushPraiseMsg(boolean has) {
		hasPushPraiseFlag = has;
	}
	
	public void setHasPushShareMsg(boolean has) {
		hasPushShareFlag = has;
	}
	
	public void clearFollowNewMessage() {
		if (isLoggedIn()) {
			hasPushFollowFlag = false;
			UserData userData = WallpaperLoginUtils.getInstance().getUserData();
			long newest = userData.getNewest_follow_msgid();
			if (newest > userData.getUsed_follow_msgid()) {
				userData.setUsed_follow_msgid(newest);
				AppDepend.Ins.provideDataManager().setUserUsedFollowMessageId(newest);
			}
		}
	}
	
	public void clearCmtNewMessage() {
		if (isLoggedIn()) {
			hasPushCmtFlag = false;
			UserData userData = WallpaperLoginUtils.getInstance().getUserData();
			long newest = userData.getNewest_cmt_msgid();
			if (newest > userData.getUsed_cmt_msgid()) {
				userData.setUsed_cmt_msgid(newest);
				AppDepend.Ins.provideDataManager().setUserUsedCmtMessageId(newest);
			}
		}
	}
	
	public void clearShareNewMessage() {
		if (isLoggedIn()) {
			hasPushShareFlag = false;
			UserData userData = WallpaperLoginUtils.getInstance().getUserData();
			long newest = userData.getNewest_share_msgid();
			if (newest > userData.getUsed_share_msgid()) {
				userData.setUsed_share_msgid(newest);
				AppDepend.Ins.provideDataManager().setUserUsedShareMessageId(newest);
			}
		}
	}
	
	public void clearPraiseNewMessage() {
		if (isLoggedIn()) {
			hasPushPraiseFlag = false;
			UserData userData = WallpaperLoginUtils.getInstance().getUserData();
			long newest = userData.getNewest_praise_msgid();
			if (newest > userData.getUsed_praise_msgid()) {
				userData.setUsed_praise_msgid(newest);
				AppDepend.Ins.provideDataManager().setUserUsedPraiseMessageId(newest);
			}
		}
	}
	
	public void clear() {
		hasPushCmtFlag = false;
		hasPushShareFlag = false;
		hasPushFollowFlag = false;
		hasPushPraiseFlag = false;
	}
	
	private static class MessageInstanceHolder {
		private final static MessageManager instance = new MessageManager();
	}
}
