/*
 * Holds one row of LOCAL_VIDEO: a res_id, a file path that may be null, and a key that SQLite
 * assigns; LocalVideoDao maps it to and from that table.
 */
package com.soldaren.wallpaper.data.db.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地保存的视频：资源id与文件路径，表 LOCAL_VIDEO
 */
@Entity
public class LocalVideo {
	@Id(autoincrement = true)
	private Long id;
	private int res_id;
	private String path;

	/**
	 * This is the only constructor; pass a null id for a row that has not been inserted yet.
	 */
	public LocalVideo(Long id, int res_id, String path) {
		this.id = id;
		this.res_id = res_id;
		this.path = path;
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

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
