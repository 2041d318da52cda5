package com.soldaren.wallpaper.manager.origin;

import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.BaseData;

import java.util.List;

/**
 * Contract for caching origin links, watermark links and the set of data ids the user has already
 * unlocked.
 */
public interface IOriginAgent {
    /**
     * 检测原创状态
     * @param data 实例
     * @param silent 是否静默状态
     * @param action 回调函数（原创链接）
     */
    void checkOriginalUrl(BaseData data, boolean silent, OriginManager.IAction action);

    /**
     * 清除数据
     */
    void clear();

    /**
     * 清空水印链接数据
     */
    void clearWaterMarkUrl();

    /**
     * 获取原创链接由中间缓存层
     * @param dataId 数据id
     * @return url
     */
    String getOriginUrl(int dataId);

    /**
     * Returns how many ids are currently in the unlocked set.
     */
    int getUnlockSize();


    /**
     * 初始化数据
     */
    void initData();

    /**
     * 是否已经原创解锁过
     * @param id 数据id
     * @return true 解锁过
     */
    boolean isUnLocked(int id);

    /**
     * Stores the origin link for an id without any expiry time.
     */
    void putOriginUrl(int id, String url);

    /**
     * 缓存已经原创解锁过的
     * @param id 数据id
     */
    void putUnlockSet(int id);

    /**
     * 缓存已经原创解锁过的
     * @param ids 数据id列表
     */
    void putUnlockSet(List<Integer> ids);

    /**
     * 缓存水印链接由中间缓存层
     * 主要用于后续能清除图片缓存
     * @see #clearWaterMarkUrl()
     *
     * @param dataID 数据id
     * @param waterMarkUrl 带水印的链接
     */
    void putWaterMarkUrl(int dataID, String waterMarkUrl);
}
