/*
 * Holds one row of COLLECT_VIDEO, a collected video's res_id plus a key that SQLite assigns;
 * CollectVideoDao maps it to and from that table.
 */
package com.soldaren.wallpaper.data.db.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 收藏的视频id，表 COLLECT_VIDEO
 */
@Entity
public class CollectVideo {
	@Id(autoincrement = true)
	private Long id;
	private int res_id;

	public CollectVideo(Long id, int res_id) {
		this.id = id;
		this.res_id = res_id;
	}

	/**
	 * Leaves id null so that inserting lets SQLite pick the key.
	 */
	public CollectVideo(int res_id) {
		this.res_id = res_id;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getRes_id() {
		return this.res_id;
	}

	public void setRes_id(int res_id) {
		this.res_id = res_id;
	}
}
