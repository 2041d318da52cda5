/*
 * greenDAO entity for one collected image: an auto-assigned row id plus the image's res_id. The
 * one-argument constructor leaves id null, so an insert lets SQLite choose the id, and the Dao
 * then writes it back into the object.
 */
package com.soldaren.wallpaper.data.db.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 收藏的图片id，表 COLLECT_IMAGE
 */
@Entity
public class CollectImage {
	@Id(autoincrement = true)
	private Long id;
	private int res_id;

	public CollectImage(Long id, int res_id) {
		this.id = id;
		this.res_id = res_id;
	}

	public CollectImage(int res_id) {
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
