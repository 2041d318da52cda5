package com.soldaren.wallpaper.manager;

import com.soldaren.wallpaper.manager.origin.IOriginAgent;
import com.soldaren.wallpaper.manager.origin.OriginImpl;
import com.soldaren.wallpaper.model.BaseData;

import java.util.List;

/**
 * @Description: 管理图片原图和水印图
 */

public class OriginManager {
	private IOriginAgent agent = null;
	
	private OriginManager() {
		agent = new OriginImpl();
	}
	
	public static OriginManager getInstance() {
		return OriginManager.OriginInstanceHolder.instance;
	}
	
	public void initData() {
		agent.initData();
	}
	
	public void putOriginUrl(int posId, String url) {
		agent.putOriginUrl(posId, url);
	}
	
	public String getOriginUrl(int posId) {
		return agent.getOriginUrl(posId);
	}
	
	public synchronized void clearWaterMarkUrl() {
		agent.clearWaterMarkUrl();
	}
	
	public synchronized void putUnlockSet(List<Integer> idList) {
		agent.putUnlockSet(idList);
	}
	
	public void putUnlockSet(int id) {
		agent.putUnlockSet(id);
	}
	
	public boolean isUnLocked(int id) {
		return agent.isUnLocked(id);
	}
	
	public int getUnlockSize() {
		return agent.getUnlockSize();
	}
	
	public void clear() {
		agent.clear();
	}
	
	public void putWaterMarkUrl(int dataid, String waterMarkUrl) {
		agent.putWaterMarkUrl(dataid, waterMarkUrl);
	}
	
	public void checkOriginalUrl(BaseData data, boolean isOnLine, IAction action) {
		agent.checkOriginalUrl(data, isOnLine, action);
	}
	
	private static class OriginInstanceHolder {
		private final static OriginManager instance = new OriginManager();
	}
	
	public interface IAction {
		void work(int originType, String originUrl);
	}
}
