/*
 * Operations an auto-changing local wallpaper list must offer. DBList implements them, keeping
 * items saved locally as they are added, removed or replaced.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.wallpaper.model.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动切换（当前使用）的壁纸列表，数据保存在本地
 */
public interface IAutoChangeList {

	ArrayList<BaseData> getData();

	int size();

	BaseData get(int index);

	boolean writeCache();

	/**
	 * @return 数据在列表中的位置
	 */
	int addData(BaseData data);

	void addData(List<BaseData> dataList);

	/**
	 * 用新数据替换整个列表
	 */
	void coverData(List<BaseData> dataList);

	void remove(List<Integer> ids);

	void removeAll();
}
