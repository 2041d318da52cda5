/*
 * Lets a collected list mirror additions, removals and clearing of collections without reloading
 * from the server.
 */
package com.soldaren.wallpaper.list.collect;

import com.soldaren.wallpaper.model.BaseData;

import java.util.List;

/**
 * 收藏列表：CollectManager 增删收藏时同步修改对应的列表
 */
public interface ICollectList {

	void insert(BaseData data);

	void insert(List<BaseData> dataList);

	void remove(Integer dataId);

	void remove(List<Integer> dataIdList);

	void clear();
}
