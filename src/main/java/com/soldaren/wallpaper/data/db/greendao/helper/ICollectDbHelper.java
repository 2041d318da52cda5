/*
 * Contract shared by the collect helpers, so album, image, post and video collections can be
 * handled through one type.
 */
package com.soldaren.wallpaper.data.db.greendao.helper;

import java.util.List;

public interface ICollectDbHelper {
	public void insert(List<Integer> array);

	public void insert(int res_id);

	public List<Integer> queryAll();

	public void remove(List<Integer> ids);

	public void remove(int res_id);

	void clear();
}
